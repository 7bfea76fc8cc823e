/*
 * Runs the course screen end to end. V2TIMFarSide plays the group and its notification, and
 * TRTCFarSide plays the room, its streams and the SEI messages the teacher sends. Each test opens
 * the screen fresh through the SelriRel module, then pushes teacher-side events and idles the main
 * looper. It then checks views, toasts, the messages sent back to the group and the TRTC state.
 */
package com.selrirel.course

import android.graphics.Bitmap
import android.view.View
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import com.selrirel.R
import com.selrirel.course.messageInput.InputTextMsgDialog
import com.selrirel.course.messageList.TCChatEntity
import com.selrirel.course.screenshot.setGlobalScreenCapture
import com.selrirel.host.RnHost
import com.selrirel.host.Samples
import com.selrirel.util.cancelControllerTime
import com.selrirel.util.fullScreenCourseWareLayoutParams
import com.tencent.imsdk.v2.V2TIMFarSide
import com.tencent.trtc.TRTCCloudDef
import com.tencent.trtc.TRTCFarSide
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CourseActivityTest {
  private val room = Samples.COURSE_ROOM
  private lateinit var controller: ActivityController<CourseActivity>
  private lateinit var activity: CourseActivity

  /**
   * Resets both far sides and the controller timer and creates the group with the given
   * notification. preInitializeTim must then resolve before the course screen is opened and built
   * from the started intent; without the group in place that promise would reject.
   */
  private fun open(notification: String) {
    cancelControllerTime()
    V2TIMFarSide.reset()
    TRTCFarSide.reset()
    V2TIMFarSide.createGroup(room, "teacher-1", "Ms Wang", "https://localhost/teacher.png", notification)
    val host = RnHost()
    assertTrue(host.callForPromise("SelriRel", "preInitializeTim", Samples.COURSE_INITIAL_INFO).resolved)
    host.call("SelriRel", "openCourseActivity", Samples.COURSE_INITIAL_INFO)
    controller = host.startedActivity()!!
    activity = controller.get()
  }

  /**
   * Tests start with living 100, where no TRTC room is entered; setting living 1 is what enters
   * it.
   */
  @Before
  fun setUp() = open("""{"living":"100"}""")

  private fun view(id: Int) = activity.findViewById<View>(id)
  private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
  private fun click(id: Int) {
    view(id).performClick()
    RnHost.idle()
  }

  private fun sei(type: String, value: String) {
    // Gson encodes the value, so nested JSON travels as a string inside the SEI payload. Idling
    // then delivers it to the screen.
    TRTCFarSide.sendSEI("teacher-1", """{"type":"$type","value":${com.google.gson.Gson().toJson(value)}}""")
    RnHost.idle()
  }

  /**
   * Custom messages the room received, decoded as strings. Plain text messages have no customData
   * and are skipped.
   */
  private fun sentCustom() = V2TIMFarSide.receivedBy(room).mapNotNull { it.customData?.let { data -> String(data) } }

  /**
   * Chat list entries as "sender: content", in adapter order.
   */
  private fun messages() = (0 until view(R.id.course_message_list).let { it as ListView }.adapter.count).map {
    ((view(R.id.course_message_list) as ListView).adapter.getItem(it) as TCChatEntity).let { e -> "${e.senderName}: ${e.content}" }
  }

  @Test
  fun openingShowsTheBoardAndTheTeacherAndEntersTheRoomOnceLive() {
    assertEquals("1 / 3", text(R.id.course_bottom_controller_text_indicator))
    // The board render view is a TextView showing the current board id, so the first id must be
    // shown at open.
    assertEquals(activity.mBoard.boardList[0], (activity.mBoard.boardRenderView as TextView).text.toString())
    assertEquals("Ms Wang", text(R.id.course_invite_call_name))
    assertEquals("https://localhost/teacher.png", RnHost.glideModel(view(R.id.course_invite_call_avatar)))
    assertEquals(View.GONE, view(R.id.course_invite_call_container).visibility)
    assertNull(TRTCFarSide.room())

    // Switching the notification to living 1 enters TRTC room 1001 as audience and shows a toast
    // with a fixed prefix.
    V2TIMFarSide.setNotification(room, """{"living":"1"}""")
    RnHost.idle()
    assertEquals(1001, TRTCFarSide.room().roomId)
    assertEquals(TRTCCloudDef.TRTCRoleAudience, TRTCFarSide.role())
    assertTrue(ShadowToast.getTextOfLatestToast().startsWith("进房成功"))

    controller.pause().stop().destroy()
    // Opening while living is already 1 enters the room at once, under the student's user id.
    open("""{"living":"1"}""")
    assertEquals("student-1", TRTCFarSide.room().userId)
  }

  @Test
  fun boardButtonsAndTeacherSyncMoveTheBoard() {
    click(R.id.course_bottom_controller_next_board)
    assertEquals("2 / 3", text(R.id.course_bottom_controller_text_indicator))
    click(R.id.course_bottom_controller_prev_board)
    assertEquals("1 / 3", text(R.id.course_bottom_controller_text_indicator))

    // Before the teacher is live, locate-current-board refuses with a toast.
    click(R.id.course_bottom_controller_locate_current_board)
    assertEquals("老师未开课无法跟随", ShadowToast.getTextOfLatestToast())
    V2TIMFarSide.setNotification(room, """{"living":"1"}""")
    RnHost.idle()
    val third = activity.mBoard.boardList[2]
    val syncData = """{"seq":"5","timestamp":"1234","value":{"boardId":"$third"}}"""
    // PPTSyncData from the teacher does not move the board by itself, and a boardSync SEI of 999
    // leaves it as well. A boardSync of 12345 moves it to the third board named in the sync data,
    // whose timestamp is 1234.
    V2TIMFarSide.sendCustom(room, "teacher-1", """{"type":"PPTSyncData","data":${com.google.gson.Gson().toJson(syncData)}}""".toByteArray())
    assertEquals("1 / 3", text(R.id.course_bottom_controller_text_indicator))
    sei("boardSync", "999")
    assertEquals("1 / 3", text(R.id.course_bottom_controller_text_indicator))
    sei("boardSync", "12345")
    assertEquals("3 / 3", text(R.id.course_bottom_controller_text_indicator))

    // pageBoardId records a board without moving to it; locate-current-board then jumps there.
    sei("pageBoardId", activity.mBoard.boardList[1])
    click(R.id.course_bottom_controller_locate_current_board)
    assertEquals("2 / 3", text(R.id.course_bottom_controller_text_indicator))
  }

  @Test
  fun anInvitedCallIsRefusedOrAcceptedAndRunsUntilItEnds() {
    V2TIMFarSide.setNotification(room, """{"living":"1"}""")
    RnHost.idle()
    // An invite for another user is ignored.
    sei("callUser", """{"userId":"student-2","callType":100}""")
    assertEquals(View.GONE, view(R.id.course_invite_call_container).visibility)
    // The type text shown after these two invites differs from the one a lone type-1 invite shows
    // later.
    sei("callUser", """{"userId":"student-1","callType":100}""")
    sei("callUser", """{"userId":"student-1","callType":1}""")
    assertEquals(View.VISIBLE, view(R.id.course_invite_call_container).visibility)
    assertEquals("邀请您视频互动…", text(R.id.course_invite_call_type))
    // Refusing hides the invite and sends invite_replay with data 100 to the group; accepting
    // sends 101.
    click(R.id.course_invite_refuse)
    assertEquals(View.GONE, view(R.id.course_invite_call_container).visibility)
    assertEquals("""{"type":"native_to_web_invite_replay","data":"100"}""", sentCustom().last())

    // Raising a hand sends raise_hand with empty data, and the next invite shows the raised-hand
    // marker.
    click(R.id.course_raise_hand)
    assertEquals("""{"type":"native_to_web_raise_hand","data":""}""", sentCustom().last())
    sei("callUser", """{"userId":"student-1","callType":1}""")
    assertEquals("邀请您语音互动…", text(R.id.course_invite_call_type))
    assertEquals(View.VISIBLE, view(R.id.course_invite_call_is_raise_hand).visibility)
    click(R.id.course_invite_accept)
    assertEquals("""{"type":"native_to_web_invite_replay","data":"101"}""", sentCustom().last())
    // Progress 200 for this student shows the connecting state and makes the student an anchor
    // with local audio on. A type-1 call opens no camera preview and sets AUDIO_CALL, and the
    // invite panel hides within 3 s.
    sei("currentCallProgress", """{"userId":"student-1","progress":200}""")
    assertEquals(View.VISIBLE, view(R.id.course_invite_call_connecting).visibility)
    assertEquals(TRTCCloudDef.TRTCRoleAnchor, TRTCFarSide.role())
    assertTrue(TRTCFarSide.isLocalAudioStarted())
    assertNull(TRTCFarSide.localPreview())
    assertEquals(CourseActivityMasterType.AUDIO_CALL, activity.currentPageMasterType)
    assertTrue(RnHost.waitUntil(3000) { view(R.id.course_invite_call_container).visibility == View.GONE })

    // Progress 202 undoes it: back to audience, audio off, the board as master view and the raised
    // hand cleared.
    sei("currentCallProgress", """{"userId":"student-1","progress":202}""")
    assertEquals(TRTCCloudDef.TRTCRoleAudience, TRTCFarSide.role())
    assertFalse(TRTCFarSide.isLocalAudioStarted())
    assertEquals(CourseActivityMasterType.EDU_BOARD, activity.currentPageMasterType)
    assertFalse(activity.alreadyRaiseHand)

    sei("callUser", """{"userId":"student-1","callType":100}""")
    click(R.id.course_invite_accept)
    sei("currentCallProgress", """{"userId":"student-1","progress":200}""")
    // An accepted type-100 call previews the camera into the video call container and sets
    // VIDEO_CALL; 202 removes the preview.
    assertSame(view(R.id.course_video_call_container), TRTCFarSide.localPreview())
    assertEquals(CourseActivityMasterType.VIDEO_CALL, activity.currentPageMasterType)
    assertEquals(View.VISIBLE, view(R.id.course_video_call_container).visibility)
    sei("currentCallProgress", """{"userId":"student-1","progress":202}""")
    assertNull(TRTCFarSide.localPreview())

    sei("callUser", """{"userId":"student-1","callType":1}""")
    click(R.id.course_raise_hand)
    // Progress 201 after an invite shows a toast, clears the raised hand and hides the panel
    // within 3 s.
    sei("currentCallProgress", """{"userId":"student-1","progress":201}""")
    assertEquals("邀请已取消", ShadowToast.getTextOfLatestToast())
    assertFalse(activity.alreadyRaiseHand)
    assertTrue(RnHost.waitUntil(3000) { view(R.id.course_invite_call_container).visibility == View.GONE })
  }

  @Test
  fun teacherStreamsAndTapsSwitchTheMainView() {
    V2TIMFarSide.setNotification(room, """{"living":"1"}""")
    RnHost.idle()
    TRTCFarSide.setVideoAvailable("teacher-1", true)
    // The teacher's big stream renders into the big-screen view.
    assertSame(view(R.id.course_teacher_player_big_screen),
      TRTCFarSide.remoteView("teacher-1", TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG))
    click(R.id.course_teacher_player)
    assertEquals(CourseActivityMasterType.TEACHER_PLAYER, activity.currentPageMasterType)
    // Tapping the small teacher player makes it master and gives it the shared
    // fullScreenCourseWareLayoutParams instance itself. A second tap toggles the top bar instead,
    // and tapping the board overlay brings the board back.
    assertSame(fullScreenCourseWareLayoutParams, view(R.id.course_teacher_player).layoutParams)
    val top = view(R.id.course_top_container)
    val before = top.visibility
    click(R.id.course_teacher_player)
    assertTrue(top.visibility != before)
    click(R.id.course_edu_board_overlay)
    assertEquals(CourseActivityMasterType.EDU_BOARD, activity.currentPageMasterType)

    TRTCFarSide.setSubStreamAvailable("teacher-1", true)
    // The teacher's sub stream switches to SCREEN_SHARE and hides the board. Ending it shows the
    // board again, and losing the main video hides the player with a toast.
    assertEquals(CourseActivityMasterType.SCREEN_SHARE, activity.currentPageMasterType)
    assertEquals(View.VISIBLE, view(R.id.course_teacher_player_screen_share).visibility)
    assertEquals(View.GONE, view(R.id.course_edu_board_container).visibility)
    TRTCFarSide.setSubStreamAvailable("teacher-1", false)
    assertEquals(View.VISIBLE, view(R.id.course_edu_board_container).visibility)
    TRTCFarSide.setVideoAvailable("teacher-1", false)
    assertEquals(View.GONE, view(R.id.course_teacher_player).visibility)
    assertEquals("主路直播中断", ShadowToast.getTextOfLatestToast())

    // The list-state button toggles the chat list's visibility.
    click(R.id.course_message_list_state)
    assertEquals(View.GONE, view(R.id.course_message_list).visibility)
    click(R.id.course_message_list_state)
    assertEquals(View.VISIBLE, view(R.id.course_message_list).visibility)
  }

  @Test
  fun textGoesToTheGroupAndOtherMembersTextIsListed() {
    click(R.id.course_bottom_controller_message_input)
    // Sending from the input dialog closes it and posts the text to the group.
    val dialog = ShadowDialog.getLatestDialog() as InputTextMsgDialog
    dialog.messageTextView.setText("hello class")
    dialog.findViewById<Button>(R.id.input_send).performClick()
    RnHost.idle()
    assertFalse(dialog.isShowing)
    assertEquals("hello class", V2TIMFarSide.receivedBy(room).last().text)
    V2TIMFarSide.sendText(room, "teacher-1", "Good morning")
    RnHost.idle()
    // The own message is listed under a fixed local label, and the teacher's under the name given
    // when the group was created.
    assertEquals(listOf("我: hello class", "Ms Wang: Good morning"), messages())
  }

  @Test
  fun theScreenshotButtonAsksForCaptureAndTheCapturedFrameIsShown() {
    click(R.id.course_screen_capture)
    // The capture button starts an activity for a result with screenShotRequestCode.
    val request = shadowOf(activity).nextStartedActivityForResult
    assertEquals(activity.screenShotRequestCode, request.requestCode)
    val frame = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888)
    setGlobalScreenCapture(frame)
    RnHost.idle()
    val shown = activity.findViewById<android.widget.ImageView>(R.id.testImage)
    assertSame(frame, (shown.drawable as android.graphics.drawable.BitmapDrawable).bitmap)
    // Only the first captured frame is shown; a later frame leaves the image as it was.
    setGlobalScreenCapture(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888))
    RnHost.idle()
    assertSame(frame, (shown.drawable as android.graphics.drawable.BitmapDrawable).bitmap)
  }

  @Test
  fun backFinishesAndLeavingQuitsTheGroupLogsOutAndExitsTheRoom() {
    V2TIMFarSide.setNotification(room, """{"living":"1"}""")
    RnHost.idle()
    click(R.id.course_top_container_back)
    assertTrue(activity.isFinishing)
    // Destroying the finished screen leaves the group and exits the TRTC room.
    controller.pause().stop().destroy()
    assertFalse(V2TIMFarSide.isMember(room, "student-1"))
    assertNull(TRTCFarSide.room())
  }
}
