/*
 * Opens the recorded-class screen as JavaScript does, through RnHost.call with jumpToVODActivity,
 * VOD_INFO and VOD_URL, and tests the activity that call started. Before each test, the controller
 * timer is cancelled and Robolectric's media player is set to throw when loading VOD_URL. The
 * failure test then registers playable media info for the same URL before pressing Play. The other
 * tests cover courseware paging, swapping the tiny and full-size views, the timed hiding of the
 * controllers, and the reference panel's list and the screens it opens.
 */
package com.selrirel.m3u8vod

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selrirel.R
import com.selrirel.host.RnHost
import com.selrirel.host.Samples
import com.selrirel.refrence.ReferenceDocPreviewActivity
import com.selrirel.refrence.ReferenceImagePreviewActivity
import com.selrirel.refrence.ReferencePlayerActivity
import com.selrirel.refrence.refStuffList.RefStuffFragment
import com.selrirel.util.cancelControllerTime
import com.selrirel.util.fullScreenCourseWareLayoutParams
import com.selrirel.util.tinyPlayerLayoutParams
import java.io.IOException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class M3u8PlayerActivityTest {
  private lateinit var host: RnHost
  private lateinit var controller: ActivityController<M3u8PlayerActivity>
  private lateinit var activity: M3u8PlayerActivity

  @Before
  fun open() {
    cancelControllerTime()
    // Loading VOD_URL throws an IOException, so preparing the item fails.
    ShadowMediaPlayer.addException(DataSource.toDataSource(Samples.VOD_URL), IOException("404 Not Found"))
    host = RnHost()
    host.call("SelriRel", "jumpToVODActivity", Samples.VOD_INFO, Samples.VOD_URL)
    // The !! fails the setup if the call started no activity.
    controller = host.startedActivity()!!
    activity = controller.get()
  }

  /**
   * Clicks, then runs pending main-thread work so the result is visible to the assertions.
   */
  private fun click(id: Int) {
    activity.findViewById<View>(id).performClick()
    RnHost.idle()
  }

  /**
   * Reads the 1-based "current / total" page label.
   */
  private fun indicator() = activity.findViewById<TextView>(R.id.action_page_indicator).text.toString()

  @Test
  fun opensWithTheHlsItemAndTheFirstCoursewarePage() {
    // The single item is the HLS stream, typed application/x-mpegURL, and the player view shows
    // the manager's own player.
    val item = activity.playerManager.mediaItems.single()
    assertEquals(Samples.VOD_URL, item.playbackProperties!!.uri.toString())
    assertEquals("application/x-mpegURL", item.playbackProperties!!.mimeType)
    assertSame(activity.playerManager.player, activity.playerManager.playerView.player)
    assertEquals("1 / 3", indicator())
    assertEquals("https://localhost/ppt/1.png", RnHost.glideModel(activity.courseWareImage))
  }

  @Test
  fun aFailedItemShowsTheErrorMessageAndThePlayButtonPreparesItAgain() {
    val playerView = activity.playerManager.playerView
    // The error message is the only TextView in the player view that is not a Button.
    val message = RnHost.viewsIn(playerView, TextView::class.java).single { it !is Button }
    assertEquals(View.VISIBLE, message.visibility)
    assertEquals("Playback failed", message.text.toString())
    // Clearing the shadow's static state drops the IOException. The MediaInfo (60 000 ms duration,
    // no preparation delay) then lets the next prepare succeed.
    ShadowMediaPlayer.resetStaticState()
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Samples.VOD_URL), ShadowMediaPlayer.MediaInfo(60_000, 0))
    val button = RnHost.viewsIn(playerView, Button::class.java).single()
    assertEquals("Play", button.text.toString())
    // Play on the failed item prepares it again: the message hides, the button turns to Pause and
    // playWhenReady is set.
    button.performClick()
    RnHost.idle()
    assertEquals(View.GONE, message.visibility)
    assertEquals("Pause", button.text.toString())
    assertTrue(activity.playerManager.player!!.playWhenReady)
  }

  @Test
  fun pagingMovesBetweenPagesAndStopsAtTheEnds() {
    // On page 1, the previous-page button shows a toast and the page does not change.
    click(R.id.action_page_last_page)
    assertEquals("已经是第一页了", ShadowToast.getTextOfLatestToast())
    // Two next clicks from page 1 reach "3 / 3" and load the third courseware URL.
    click(R.id.action_page_next_page)
    click(R.id.action_page_next_page)
    assertEquals("3 / 3", indicator())
    assertEquals("https://localhost/ppt/3.png", RnHost.glideModel(activity.courseWareImage))
    // A further next click on the last page shows a toast, and previous then goes back to "2 / 3".
    click(R.id.action_page_next_page)
    assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast())
    click(R.id.action_page_last_page)
    assertEquals("2 / 3", indicator())
  }

  @Test
  fun aTapOnTheSmallViewSwapsPlayerAndCourseware() {
    val playerView = activity.playerManager.playerView
    // The screen opens with the player small and the courseware large.
    assertSame(tinyPlayerLayoutParams, playerView.layoutParams)
    // Tapping the small player swaps the two views. The page controls hide while the courseware is
    // small.
    playerView.performClick()
    RnHost.idle()
    assertFalse(activity.playerTinyScreen)
    assertSame(fullScreenCourseWareLayoutParams, playerView.layoutParams)
    assertSame(tinyPlayerLayoutParams, activity.courseWareImage.layoutParams)
    assertEquals(View.GONE, activity.action_page_container.visibility)
    // Tapping the now-small courseware swaps the views back.
    activity.courseWareImage.performClick()
    RnHost.idle()
    assertTrue(activity.playerTinyScreen)
    assertSame(tinyPlayerLayoutParams, playerView.layoutParams)
    // Two taps are made without idling between them. Afterwards both views hold false under both
    // drag tags.
    playerView.performClick()
    activity.courseWareImage.performClick()
    RnHost.idle()
    for (view in listOf(playerView, activity.courseWareImage)) {
      assertEquals(listOf(false, false), listOf(R.id.draggable, R.id.not_draggable).map(view::getTag))
    }
  }

  @Test
  fun controllersHideWhenTheirTimerEndsAndATapShowsThem() {
    val top = activity.findViewById<View>(R.id.top_container)
    assertEquals(View.VISIBLE, top.visibility)
    // The controllers hide on their own timer, and waitUntil allows up to 3000 ms for this. The
    // page controls hide along with them.
    assertTrue(RnHost.waitUntil(3000) { top.visibility == View.GONE })
    assertEquals(View.GONE, activity.action_page_container.visibility)
    // A tap on the large courseware shows both control groups again.
    click(R.id.courseware_image)
    assertEquals(View.VISIBLE, top.visibility)
    assertEquals(View.VISIBLE, activity.action_page_container.visibility)
  }

  @Test
  fun theReferencePanelListsResourcesAndOpensEachKind() {
    // The panel is tested on a recreated activity, so the test also covers state rebuilt after
    // recreation.
    activity = controller.recreate().get()
    // The expand icon reveals the reference-library icon, which opens the panel.
    click(R.id.action_expand_icon)
    assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.action_expand_ref_library_icon).visibility)
    click(R.id.action_expand_ref_library_icon)
    assertEquals(View.VISIBLE, activity.fragment_container.visibility)
    val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_container_view) as RefStuffFragment
    val list = fragment.requireView().findViewById<RecyclerView>(R.id.ref_stuff_list)
    // Measuring and laying out the list makes RecyclerView bind view holders. Without this,
    // findViewHolderForAdapterPosition returns null.
    list.measure(0, 0)
    list.layout(0, 0, 800, 1200)
    assertEquals(4, list.adapter!!.itemCount)
    val expected = listOf(ReferenceDocPreviewActivity::class.java, ReferenceImagePreviewActivity::class.java,
      ReferencePlayerActivity::class.java, ReferencePlayerActivity::class.java)
    val names = listOf("Lesson notes", "Map", "Experiment", "Reading")
    // Each item starts the screen for its type and passes its resName as the videoTitle extra.
    // nextStartedActivity takes each started intent in turn.
    expected.forEachIndexed { index, activityClass ->
      val item = list.findViewHolderForAdapterPosition(index)!!.itemView
      assertEquals(names[index], item.findViewById<TextView>(R.id.ref_stuff_item_res_name).text.toString())
      item.performClick()
      val started = shadowOf(activity).nextStartedActivity
      assertEquals(activityClass.name, started.component!!.className)
      assertEquals(names[index], started.getStringExtra("videoTitle"))
    }
    // Tapping the panel's container closes it and removes the fragment.
    fragment.requireView().findViewById<View>(R.id.ref_stuff_container).performClick()
    RnHost.idle()
    assertEquals(View.GONE, activity.fragment_container.visibility)
    assertFalse(fragment.isAdded)
    // After that close, two clicks on the icon leave the panel visible with exactly one
    // RefStuffFragment, still listing four items.
    click(R.id.action_expand_ref_library_icon)
    click(R.id.action_expand_ref_library_icon)
    assertEquals(View.VISIBLE, activity.fragment_container.visibility)
    val shown = activity.supportFragmentManager.fragments.filterIsInstance<RefStuffFragment>().single()
    assertEquals(4, shown.requireView().findViewById<RecyclerView>(R.id.ref_stuff_list).adapter!!.itemCount)
  }
}
