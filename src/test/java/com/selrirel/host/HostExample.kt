/*
 * Results here are printed, not asserted. The SDKs are initialised first, then each module is
 * called in turn with sample arguments. Calls that wait on a dialog or settings screen pass
 * timeoutMs 0 and are answered by hand before their promise is printed, so each printed outcome
 * follows the interaction that settles it.
 */
package com.selrirel.host

import com.dravivia.initShareSDK
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import android.widget.TextView
import com.selrirel.R
import com.selrirel.course.CourseActivity
import com.selrirel.m3u8vod.M3u8PlayerActivity
import com.selrirel.rtmp.view.RtmpPlayerActivity
import com.sytatia.initBuglyWithStrategy
import com.tencent.imsdk.v2.V2TIMFarSide
import com.tencent.trtc.TRTCFarSide
import java.io.File
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog

/**
 * The README's example: the host's part of the app. It starts the SDKs as the Application does,
 * hands every package's modules a ReactApplicationContext on a Robolectric activity, calls their
 * @ReactMethods with sample arguments as JavaScript would, and prints what comes back.
 */
@RunWith(RobolectricTestRunner::class)
class HostExample {

  /**
   * Prints the promise's toString: pending, resolved with its value, or rejected with its code and
   * message.
   */
  private fun show(label: String, promise: RecordingPromise) = println("$label -> $promise")

  @Test
  fun run() {
    val host = RnHost()
    val app = host.activity.application
    // The SDKs are started with the example keys before any module call, as the Application would
    // start them.
    initShareSDK(app, "umeng-app-key", "example", true)
    initBuglyWithStrategy(app, "bugly-app-id", true)
    println("modules: ${host.modules.keys}")

    // com.fenvarel: upload to a server on this machine
    val server = MockWebServer().apply { enqueue(MockResponse().setResponseCode(200)); start() }
    val file = File.createTempFile("example", ".txt").apply { writeText("x".repeat(50_000)); deleteOnExit() }
    show("FenvaRel.uploadFile", host.callForPromise("FenvaRel", "uploadFile", "upload-1",
      server.url("/bucket/example.txt").toString(), file.toURI().toString()))
    server.shutdown()

    // com.dravivia
    show("DraviVia.getApplicationId", host.callForPromise("DraviVia", "getApplicationId"))
    show("DraviVia.setAccount", host.callForPromise("DraviVia", "setAccount",
      JavaOnlyArray.of(JavaOnlyMap.of("platform", "WEIXIN", "appKey", "wx-app-id", "appSecret", "wx-secret"))))
    show("DraviVia.isPlatformInstall(WEIXIN)", host.callForPromise("DraviVia", "isPlatformInstall", "WEIXIN"))
    show("DraviVia.log", host.callForPromise("DraviVia", "log", true, "umeng-app-key"))
    // The share panel keeps the promise pending, so the call returns at once. Clicking the panel's
    // second item, printed as the WEIXIN share, settles it after an idle.
    val share = host.callForPromise("DraviVia", "share", 0, JavaOnlyMap.of("text", "Join my class"), timeoutMs = 0)
    val panel = ShadowAlertDialog.getLatestAlertDialog()
    println("share panel shows: ${org.robolectric.Shadows.shadowOf(panel).items.joinToString()}")
    org.robolectric.Shadows.shadowOf(panel).clickOnItem(1)
    RnHost.idle()
    show("DraviVia.share(text) on WEIXIN", share)
    show("DianvoNativeAuth.auth(QQ)", host.callForPromise("DianvoNativeAuth", "auth", "QQ"))
    show("DianvoNativeAuth.deleteAuth(QQ)", host.callForPromise("DianvoNativeAuth", "deleteAuth", "QQ"))

    // com.talnora
    show("TalnoRa.wxPay", host.callForPromise("TalnoRa", "wxPay", JavaOnlyMap.of("appid", "wx-app-id",
      "partnerid", "1900000109", "prepayid", "wx201410272009395522657a690389285100", "noncestr", "5K8264ILTKCH16CQ",
      "timestamp", "1412000000", "sign", "C380BEC2BFD727A4B6845133519F3AD6")))
    show("TalnoRa.aliPay", host.callForPromise("TalnoRa", "aliPay", "app_id=2015052600090779&biz_content=example"))

    // com.selrirel: the teacher's side of the class rooms is played by the stand-ins' far sides
    host.call("SelriRel", "injectFullScreenFeature")
    // The group is created with living 100 first, so preInitializeTim can join it without entering
    // a TRTC room.
    V2TIMFarSide.createGroup(Samples.COURSE_ROOM, "teacher-1", "Ms Wang", "https://localhost/teacher.png", "{\"living\":\"100\"}")
    show("SelriRel.preInitializeTim", host.callForPromise("SelriRel", "preInitializeTim", Samples.COURSE_INITIAL_INFO))

    host.call("SelriRel", "jumpToVODActivity", Samples.VOD_INFO, Samples.VOD_URL)
    val vod = host.startedActivity<M3u8PlayerActivity>()!!.get()
    println("M3u8PlayerActivity plays ${vod.playerManager.mediaItems.map { it.playbackProperties?.uri }}, page " +
      vod.findViewById<TextView>(R.id.action_page_indicator).text)

    // The peer exists before the jump, so channelMessages can hold what the live screen sends on
    // opening.
    val teacher = RtmPeer("teacher-1", "live-42")
    host.call("SelriRel", "jumpToPlayerActivity", Samples.liveInfo())
    val live = host.startedActivity<RtmpPlayerActivity>()!!
    println("RtmpPlayerActivity sent the teacher: ${teacher.channelMessages}")
    // A page-turn message from the teacher; the indicator is printed after it.
    teacher.sendToChannel("{\"type\":0,\"index\":1}")
    println("after the teacher turns the page: " + live.get().findViewById<TextView>(R.id.action_page_indicator).text)
    // The screen is closed through its lifecycle before the last channel message is printed.
    live.pause().stop().destroy()
    println("on leaving the teacher got: ${teacher.channelMessages.last()}")

    host.call("SelriRel", "openCourseActivity", Samples.COURSE_INITIAL_INFO)
    val course = host.startedActivity<CourseActivity>()!!.get()
    // Living 1 arrives after the screen has opened, so the printed room id is the one it then
    // entered, or null if it entered none.
    V2TIMFarSide.setNotification(Samples.COURSE_ROOM, "{\"living\":\"1\"}")
    RnHost.idle()
    println("CourseActivity board " + course.findViewById<TextView>(R.id.course_bottom_controller_text_indicator).text +
      ", inviter " + course.findViewById<TextView>(R.id.course_invite_call_name).text +
      ", in TRTC room " + TRTCFarSide.room()?.roomId)

    // With showDialog false the settings page opens directly, and the cancelled result is fed back
    // without the overlay ever being allowed here.
    val overlay = host.callForPromise("SelriRel", "requestOverlayPermission", false, "No permission",
      "Allow the floating window", "Cancel", "Open settings", timeoutMs = 0)
    val settings = org.robolectric.Shadows.shadowOf(host.activity).nextStartedActivityForResult
    println("requestOverlayPermission opened ${settings.intent.action}")
    host.context.onActivityResult(host.activity, settings.requestCode, android.app.Activity.RESULT_CANCELED, null)
    show("SelriRel.requestOverlayPermission", overlay)

    // Every event the modules emitted during the run, in order.
    host.context.events.forEach { (name, data) -> println("event $name $data") }
  }
}
