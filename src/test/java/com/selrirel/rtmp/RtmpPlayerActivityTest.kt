/*
 * Runs the live-class screen against a teacher RtmPeer joined to channel live-42, the channel
 * named in Samples.liveInfo. open cancels the controller timer, gives Robolectric's media player a
 * playable entry for the pull URL, creates the teacher, and starts the screen through RnHost with
 * jumpToPlayerActivity. tearDown destroys the screen if it is still alive and logs the teacher
 * out, and tests that need a fresh start call tearDown and open themselves. Commands reach the
 * screen as channel text from the teacher, and what the screen sends back is read from the
 * teacher's channelMessages and left lists.
 */
package com.selrirel.rtmp

import android.app.AlertDialog
import android.view.View
import android.widget.TextView
import com.google.gson.JsonParser
import com.selrirel.R
import com.selrirel.host.RnHost
import com.selrirel.host.RtmPeer
import com.selrirel.host.Samples
import com.selrirel.refrence.refStuffList.RefStuffFragment
import com.selrirel.rtmp.player.WeVideoView
import com.selrirel.rtmp.view.RtmpPlayerActivity
import com.selrirel.util.cancelControllerTime
import com.selrirel.util.fullScreenPlayerLayoutParams
import com.selrirel.util.tinyPlayerLayoutParams
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class RtmpPlayerActivityTest {
  private lateinit var teacher: RtmPeer
  private lateinit var controller: ActivityController<RtmpPlayerActivity>
  private lateinit var activity: RtmpPlayerActivity

  /**
   * Runs before each test and again inside tests that restart the screen with other live info.
   */
  private fun open(liveInfo: String = Samples.liveInfo()) {
    cancelControllerTime()
    // A 60 000 ms duration with no preparation delay lets the pull URL prepare and play.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("rtmp://localhost/live/42"), ShadowMediaPlayer.MediaInfo(60_000, 0))
    // Created before the screen starts, so it is already in the channel when the screen sends its
    // entry message.
    teacher = RtmPeer("teacher-1", "live-42")
    val host = RnHost()
    host.call("SelriRel", "jumpToPlayerActivity", liveInfo)
    controller = host.startedActivity()!!
    activity = controller.get()
    RnHost.idle()
  }

  @Before
  fun setUp() = open()

  @After
  fun tearDown() {
    // Skips the lifecycle calls when a test has already destroyed the screen. The teacher is
    // logged out in either case.
    if (!activity.isDestroyed) controller.pause().stop().destroy()
    teacher.logout()
  }

  private fun indicator() = activity.findViewById<TextView>(R.id.action_page_indicator).text.toString()

  private fun click(id: Int) = activity.findViewById<View>(id).performClick()

  /**
   * Sends the JSON as channel text. sendToChannel idles, so the screen has handled the command
   * when this returns.
   */
  private fun command(json: String) = teacher.sendToChannel(json)

  @Test
  fun enteringSendsTheUserInfoAndPlaysTheStreamOnceTheLiveHasBegun() {
    // The entry message wraps type "0" with toWeb true and the user's id, name and avatar from
    // userInfo.
    val wrapper = JsonParser.parseString(teacher.channelMessages.single()).asJsonObject
    assertTrue(wrapper["toWeb"].asBoolean)
    assertEquals("0", wrapper["type"].asString)
    val data = wrapper["data"].asJsonObject
    assertEquals("student-1", data["userId"].asString)
    assertEquals("Li Lei", data["name"].asString)
    assertEquals("https://localhost/avatar.png", data["headPortrait"].asString)
    assertEquals(View.VISIBLE, activity.playerView.visibility)
    // With the default isPreparing false and liveType "1", the stream plays in the small view.
    assertEquals(WeVideoView.STATE_PLAYING, activity.playerView.currentPlayState)
    assertSame(tinyPlayerLayoutParams, activity.playerView.layoutParams)
    assertEquals("1 / 3", indicator())

    // Pausing drops the play state to 0. Resuming plays again after idling.
    controller.pause()
    assertEquals(0, activity.playerView.currentPlayState)
    controller.resume()
    RnHost.idle()
    assertEquals(WeVideoView.STATE_PLAYING, activity.playerView.currentPlayState)

    // Either a preparing class or liveType "0" keeps the player hidden. The @After tearDown then
    // closes the last screen opened here.
    for (preparing in listOf(Samples.liveInfo(isPreparing = true), Samples.liveInfo(liveType = "0"))) {
      tearDown()
      open(preparing)
      assertEquals(View.GONE, activity.playerView.visibility)
    }
  }

  @Test
  fun teacherPageCommandsMoveTheCoursewareUnlessTheUserBrowses() {
    // index is 0-based, so index 2 shows "3 / 3". The out-of-range index 3 leaves the page
    // unchanged.
    command("""{"type":0,"index":2}""")
    assertEquals("3 / 3", indicator())
    assertEquals("https://localhost/ppt/3.png", RnHost.glideModel(activity.courseWareImage))
    command("""{"type":0,"index":3}""")
    assertEquals("3 / 3", indicator())

    // Once the user pages, teacher commands only update teacherSelectedCourseWarePage. The
    // useTeacher button then jumps to that page (index 0 is "1 / 3").
    click(R.id.action_page_last_page)
    assertEquals("2 / 3", indicator())
    command("""{"type":0,"index":0}""")
    assertEquals("2 / 3", indicator())
    assertEquals(0, activity.teacherSelectedCourseWarePage)
    click(R.id.action_page_useTeacher)
    assertEquals("1 / 3", indicator())
    click(R.id.action_page_last_page)
    assertEquals("已经是第一页了", ShadowToast.getTextOfLatestToast())
    // Once the user is following again, index 2 moves to the last page, so next shows the
    // last-page toast.
    command("""{"type":0,"index":2}""")
    click(R.id.action_page_next_page)
    assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast())
  }

  @Test
  fun fullStreamModeComesWithTypesOneAndTwoAndEndsWithAPageCommandWithoutIndex() {
    // Neither non-JSON text, a non-numeric type, nor a message carrying toWeb (true or 1) hides
    // the courseware.
    command("hello")
    command("""{"type":"screen"}""")
    command("""{"toWeb":true,"type":1}""")
    command("""{"toWeb":1,"type":2}""")
    assertEquals(View.VISIBLE, activity.courseWareImage.visibility)
    // type 1 enters full-stream mode: the courseware hides and the player takes the full-screen
    // parameters.
    command("""{"type":1}""")
    assertEquals(View.GONE, activity.courseWareImage.visibility)
    assertTrue(activity.inLiveStreamFullScreenMode)
    assertSame(fullScreenPlayerLayoutParams, activity.playerView.layoutParams)
    // type 2 keeps the screen in full-stream mode.
    command("""{"type":2}""")
    assertTrue(activity.inLiveStreamFullScreenMode)
    // A type 0 with no index leaves full-stream mode, bringing back the courseware and the small
    // player.
    command("""{"type":0}""")
    assertEquals(View.VISIBLE, activity.courseWareImage.visibility)
    assertFalse(activity.inLiveStreamFullScreenMode)
    assertSame(tinyPlayerLayoutParams, activity.playerView.layoutParams)
  }

  @Test
  fun userInfoReconnectAndQuitCommands() {
    // type 999 makes the screen send its entry message again, identical to the first.
    command("""{"type":999}""")
    assertEquals(2, teacher.channelMessages.size)
    assertEquals(teacher.channelMessages[0], teacher.channelMessages[1])

    val oldPlayer = activity.playerView
    val index = activity.container.indexOfChild(oldPlayer)
    // type 1500 replaces the player view with a new one at the same child index and detaches the
    // old one.
    command("""{"type":1500}""")
    assertNotSame(oldPlayer, activity.playerView)
    assertNull(oldPlayer.parent)
    assertEquals(index, activity.container.indexOfChild(activity.playerView))

    // type 1024 removes the player, stops it and shows a toast. Pausing and resuming afterwards
    // does not restart it.
    command("""{"type":1024}""")
    assertNull(activity.playerView.parent)
    assertEquals(0, activity.playerView.currentPlayState)
    assertEquals("主播已停止直播!", ShadowToast.getTextOfLatestToast())
    controller.pause().resume()
    assertEquals(0, activity.playerView.currentPlayState)

    // On a fresh screen whose player was first made large, a 1024 leaves the courseware filling
    // the container's bounds.
    tearDown()
    open()
    activity.playerView.performClick()
    RnHost.idle()
    command("""{"type":1024}""")
    RnHost.idle()
    val cw = activity.courseWareImage
    assertEquals(listOf(0, 0, activity.container.width, activity.container.height), listOf(cw.left, cw.top, cw.width, cw.height))
  }

  @Test
  fun theServersKickOutForThisUserAndCourseEndsTheRoom() {
    val server = RtmPeer("server")
    // The kick-out arrives as a peer message whose data field is a JSON string. It acts only when
    // both userId and liveCourseId match this class, so these two mismatches change nothing.
    server.sendToPeer("student-1", """{"serviceMsgType":100,"data":"{\"userId\":\"student-2\",\"liveCourseId\":42}"}""")
    server.sendToPeer("student-1", """{"serviceMsgType":100,"data":"{\"userId\":\"student-1\",\"liveCourseId\":7}"}""")
    assertTrue(activity.playerView.parent != null)
    assertNull(ShadowAlertDialog.getLatestAlertDialog())

    // A match removes the player and shows a dialog. Its positive button finishes the screen.
    server.sendToPeer("student-1", """{"serviceMsgType":100,"data":"{\"userId\":\"student-1\",\"liveCourseId\":42}"}""")
    assertNull(activity.playerView.parent)
    val dialog = ShadowAlertDialog.getLatestAlertDialog()
    assertEquals("您的试听已结束", org.robolectric.Shadows.shadowOf(dialog).message)
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    RnHost.idle()
    assertTrue(activity.isFinishing)
    server.logout()
  }

  @Test
  fun tapsSwapPlayerAndCoursewareAndTheReferencePanelOpens() {
    // The first tap makes the player large and the courseware small. The tap on the small
    // courseware restores the layout.
    activity.playerView.performClick()
    assertFalse(activity.playerTinyScreen)
    assertSame(tinyPlayerLayoutParams, activity.courseWareImage.layoutParams)
    activity.courseWareImage.performClick()
    assertTrue(activity.playerTinyScreen)

    val top = activity.findViewById<View>(R.id.top_container)
    // After the timer hides the top bar, a tap on the large courseware shows it rather than
    // swapping.
    assertTrue(RnHost.waitUntil(3000) { top.visibility == View.GONE })
    activity.courseWareImage.performClick()
    assertEquals(View.VISIBLE, top.visibility)

    // The expand icon then the library icon open the panel. Tapping its container closes it, and
    // two further clicks reopen it with a single RefStuffFragment.
    click(R.id.action_expand_icon)
    click(R.id.action_expand_ref_library_icon)
    RnHost.idle()
    assertEquals(View.VISIBLE, activity.fragment_container.visibility)
    assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_container_view)!!.isAdded)
    activity.findViewById<View>(R.id.ref_stuff_container).performClick()
    RnHost.idle()
    assertEquals(View.GONE, activity.fragment_container.visibility)
    repeat(2) {
      click(R.id.action_expand_ref_library_icon)
      RnHost.idle()
    }
    assertEquals(View.VISIBLE, activity.fragment_container.visibility)
    val shown = activity.supportFragmentManager.fragments.filterIsInstance<RefStuffFragment>().single()
    assertTrue(shown.requireView().findViewById<View>(R.id.ref_stuff_list) != null)
  }

  @Test
  fun leavingSendsTheLeaveMessageLogsOutAndReleasesThePlayer() {
    // Destroying the screen sends a type "1" leave message with the user id, leaves the channel
    // and releases the player.
    controller.pause().stop().destroy()
    val leave = JsonParser.parseString(teacher.channelMessages.last()).asJsonObject
    assertEquals("1", leave["type"].asString)
    assertEquals("student-1", leave["data"].asJsonObject["userId"].asString)
    assertEquals(listOf("student-1"), teacher.left)
    assertNull(activity.playerView.parent)
    assertEquals(0, activity.playerView.currentPlayState)
  }
}
