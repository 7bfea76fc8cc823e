package com.selrirel.host

import com.dravivia.initShareSDK
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.sytatia.initBuglyWithStrategy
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

  private fun show(label: String, promise: RecordingPromise) = println("$label -> $promise")

  @Test
  fun run() {
    val host = RnHost()
    val app = host.activity.application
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

    host.context.events.forEach { (name, data) -> println("event $name $data") }
  }
}
