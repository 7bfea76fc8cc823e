/*
 * Drives the SelriRel module through RnHost the way JavaScript would and checks its effects on
 * Android. These cover the full-screen lifecycle hook, the intents of the three jump methods, the
 * IM setup done by preInitializeTim, and the overlay-permission flow across the dialog and the
 * settings screen. Each test builds a fresh host, so started intents and dialogs come from that
 * host's activity and application.
 */
package com.selrirel

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.Intent
import android.provider.Settings
import android.view.View
import com.selrirel.host.RnHost
import com.selrirel.host.Samples
import com.selrirel.m3u8vod.util.IntentUtil
import com.selrirel.util.cancelControllerTime
import com.tencent.imsdk.v2.V2TIMFarSide
import com.tencent.imsdk.v2.V2TIMManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
class SelriRelModuleTest {
  private lateinit var host: RnHost

  @Before
  fun setUp() {
    // Stops any controller timer left from an earlier test before the host is built, so none fires
    // during this one.
    cancelControllerTime()
    host = RnHost()
  }

  /**
   * Pops the next intent the application was asked to start. Each call consumes one, so calls must
   * follow the order of the jumps, and it gives null when none is queued.
   */
  private fun started(): Intent = shadowOf(host.activity.application).nextStartedActivity

  @Test
  fun injectFullScreenFeatureHidesTheBarsOfThePlayerScreensWithOneCallback() {
    host.call("SelriRel", "injectFullScreenFeature")
    // The second call must not register again: exactly one entry in the application's private
    // callback list is the module's own lifecycleCallback instance.
    host.call("SelriRel", "injectFullScreenFeature")
    val callbacks = Application::class.java.getDeclaredField("mActivityLifecycleCallbacks")
      .apply { isAccessible = true }.get(host.activity.application) as List<*>
    val module = host.modules["SelriRel"] as SelriRelModule
    assertEquals(1, callbacks.count { it === module.lifecycleCallback })

    V2TIMFarSide.createGroup(Samples.COURSE_ROOM, "teacher-1", "Ms Wang", "", "")
    host.call("SelriRel", "jumpToVODActivity", Samples.VOD_INFO, Samples.VOD_URL)
    host.call("SelriRel", "jumpToPlayerActivity", Samples.liveInfo())
    host.call("SelriRel", "openCourseActivity", Samples.COURSE_INITIAL_INFO)
    // The three jumps queue the VOD, live and course screens in that order. Each must start with
    // the status bar hidden, and once its flags are cleared and the change is dispatched,
    // navigation hiding must be applied again.
    repeat(3) {
      val activity = host.startedActivity<Activity>()!!.get()
      assertTrue(activity.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN != 0)
      activity.window.decorView.systemUiVisibility = 0
      activity.window.decorView.dispatchSystemUiVisibilityChanged(0)
      assertTrue(activity.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION != 0)
    }
  }

  @Test
  fun theJumpsStartTheirActivitiesWithTheirExtras() {
    host.call("SelriRel", "jumpToPlayerActivity", Samples.liveInfo())
    val live = started()
    assertEquals("com.selrirel.rtmp.view.RtmpPlayerActivity", live.component!!.className)
    assertEquals(Samples.liveInfo(), live.getStringExtra("liveInfo"))
    // The flags must be NEW_TASK alone, with no other bit set.
    assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, live.flags)
    host.call("SelriRel", "openCourseActivity", Samples.COURSE_INITIAL_INFO)
    assertEquals(Samples.COURSE_INITIAL_INFO, started().getStringExtra("courseInitialInfo"))
    host.call("SelriRel", "jumpToVODActivity", Samples.VOD_INFO, "https://localhost/vod/42/movie.mp4")
    val vod = started()
    assertEquals(Samples.VOD_INFO, vod.getStringExtra("vodInfo"))
    // The VOD URL travels as its own extra and becomes the single media item's URI, with no MIME
    // type set.
    val item = IntentUtil.createMediaItemsFromIntent(vod).single().playbackProperties!!
    assertEquals("https://localhost/vod/42/movie.mp4", item.uri.toString())
    assertNull(item.mimeType)

    // After onHostDestroy a jump starts nothing, so the queue stays empty.
    host.context.onHostDestroy()
    host.call("SelriRel", "jumpToPlayerActivity", Samples.liveInfo())
    assertNull(shadowOf(host.activity.application).nextStartedActivity)
  }

  @Test
  fun preInitializeTimJoinsTheRoomAndSetsTheProfile() {
    V2TIMFarSide.reset()
    // Before any group exists the promise rejects with code 10010. After createGroup it resolves
    // and the student is a member of the room.
    assertEquals("10010", host.callForPromise("SelriRel", "preInitializeTim", Samples.COURSE_INITIAL_INFO).code)
    V2TIMFarSide.createGroup(Samples.COURSE_ROOM, "teacher-1", "Ms Wang", "", "")
    assertTrue(host.callForPromise("SelriRel", "preInitializeTim", Samples.COURSE_INITIAL_INFO).resolved)
    assertTrue(V2TIMFarSide.isMember(Samples.COURSE_ROOM, "student-1"))
    val female = Samples.COURSE_INITIAL_INFO.replace("\"genderIsMan\":true", "\"genderIsMan\":false")
    // The profile read back is the one set by the last call, where genderIsMan false yields gender
    // 2. The nickname and face URL come from the course info.
    assertTrue(host.callForPromise("SelriRel", "preInitializeTim", female).resolved)
    val self = V2TIMManager.getInstance().selfInfo
    assertEquals("Li Lei", self.nickName)
    assertEquals("https://localhost/avatar.png", self.faceUrl)
    assertEquals(2, self.gender)
    val noSig = Samples.COURSE_INITIAL_INFO.replace("student-sig", "")
    assertEquals("6017", host.callForPromise("SelriRel", "preInitializeTim", noSig).code)
  }

  /**
   * With timeoutMs 0, callForPromise returns after one looper pass, so the promise is still
   * pending while the dialog or settings screen is up.
   */
  private fun requestOverlay(showDialog: Boolean) =
    host.callForPromise("SelriRel", "requestOverlayPermission", showDialog, "No permission", "Allow floating window",
      "Cancel", "Open settings", timeoutMs = 0)

  /**
   * Consumes the next activity started for a result and checks that it is the overlay settings
   * page for this package. It returns that request code, which the caller feeds back into
   * onActivityResult.
   */
  private fun settingsRequest(): Int {
    val request = shadowOf(host.activity).nextStartedActivityForResult
    assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.action)
    assertEquals("package:com.selrirel", request.intent.dataString)
    return request.requestCode
  }

  @Test
  fun requestOverlayPermissionGoesThroughTheDialogAndTheSettings() {
    ShadowSettings.setCanDrawOverlays(true)
    // When drawing overlays is already allowed, the promise resolves true without showing
    // anything.
    assertEquals(true, requestOverlay(true).value)
    ShadowSettings.setCanDrawOverlays(false)

    val cancelled = requestOverlay(true)
    // The dialog's negative button rejects with code 1. Its positive button opens settings, and a
    // return with the overlay still off rejects with 2.
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
    RnHost.idle()
    assertEquals("1", cancelled.code)

    val denied = requestOverlay(true)
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    RnHost.idle()
    host.context.onActivityResult(host.activity, settingsRequest(), Activity.RESULT_CANCELED, null)
    assertEquals("2", denied.code)

    // With showDialog false, settings opens straight away. The result code is RESULT_CANCELED, yet
    // the promise resolves true because the permission is on by the time the result arrives.
    val granted = requestOverlay(false)
    val requestCode = settingsRequest()
    ShadowSettings.setCanDrawOverlays(true)
    host.context.onActivityResult(host.activity, requestCode, Activity.RESULT_CANCELED, null)
    assertEquals(true, granted.value)
  }
}
