/*
 * Runs the share and login modules through an RnHost under Robolectric, calling them by module
 * name the way JavaScript would and checking how each promise settles. setUp starts the share SDK
 * before every test. Each test then shapes the environment with Robolectric shadows: installed
 * packages, the latest alert dialog and started activities. tearDown clears the sign-in result so
 * one test's login does not carry into the next.
 */
package com.dravivia

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReadableMap
import com.selrirel.R
import com.selrirel.host.RnHost
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class DraviViaModuleTest {
  private lateinit var host: RnHost

  @Before
  fun setUp() {
    // A new host for each test keeps promises and started activities from leaking between tests.
    host = RnHost()
    initShareSDK(host.activity.application, "umeng-key", "test", true)
  }

  @After
  fun tearDown() = UMShareAPI.setSignInResult(null)

  /**
   * Installs a package named after the platform's app, which is what the module's install checks
   * look for.
   */
  private fun install(media: SHARE_MEDIA) =
    shadowOf(host.activity.packageManager).installPackage(PackageInfo().apply { packageName = media.appPackage })

  /**
   * Throws a null pointer exception if the promise settled without a map.
   */
  private fun ReadableMap?.code() = this!!.getString("code")

  private fun openPanel(shareType: ShareType, params: JavaOnlyMap): Pair<com.selrirel.host.RecordingPromise, AlertDialog> {
    // Cleared first so that getLatestAlertDialog returns this call's panel and not an earlier one.
    ShadowAlertDialog.reset()
    // The zero timeout is used because the promise stays open until an item is picked or the panel
    // is cancelled.
    val promise = host.callForPromise("DraviVia", "share", shareType.value, params, timeoutMs = 0)
    val dialog = ShadowAlertDialog.getLatestAlertDialog()
    // The panel lists exactly the three supported platforms in this order, so index 0 is QQ and
    // index 1 is WEIXIN.
    assertArrayEquals(arrayOf<CharSequence>("QQ", "WEIXIN", "DINGTALK"), shadowOf(dialog).items)
    return promise to dialog
  }

  @Test
  fun initShareSdkConfiguresTheSdkAndSetsShareApi() {
    // setUp passed true as the last argument to initShareSDK, so the SDK log should be on.
    assertTrue(UMConfigure.isLogEnabled())
    assertEquals(UMShareAPI.get(host.activity), shareApi)
  }

  @Test
  fun getApplicationIdResolvesThePackageName() {
    val result = host.callForPromise("DraviVia", "getApplicationId").value as ReadableMap
    assertEquals("0", result.code())
    // Under this Robolectric setup the application id is com.selrirel.
    assertEquals("com.selrirel", result.getString("message"))
  }

  @Test
  fun setAccountSetsEachPlatformThenResolves() {
    // Uses two entries: WEIXIN with a key and a secret, and DINGTALK with only a key.
    val accounts = JavaOnlyArray.of(
      JavaOnlyMap.of("platform", "WEIXIN", "appKey", "wx-id", "appSecret", "wx-secret"),
      JavaOnlyMap.of("platform", "DINGTALK", "appKey", "ding-key"))
    val promise = host.callForPromise("DraviVia", "setAccount", accounts)
    assertEquals("0", (promise.value as ReadableMap).code())
    assertArrayEquals(arrayOf("wx-id", "wx-secret"), PlatformConfig.getAccount(SHARE_MEDIA.WEIXIN))
    // DingTalk stores only the key, so only index 0 is checked.
    assertEquals("ding-key", PlatformConfig.getAccount(SHARE_MEDIA.DINGTALK)[0])
  }

  @Test
  fun shareHandsTheContentToTheChosenInstalledApp() {
    install(SHARE_MEDIA.WEIXIN)
    // Covers all five share types, with the image case given both as a local drawable path and as
    // a remote URL.
    val cases = listOf(
      ShareType.SHARETYPE_TEXT to JavaOnlyMap.of("text", "hello"),
      ShareType.SHARETYPE_IMAGE to JavaOnlyMap.of("text", "pic", "isUri", true, "image", "images/ic_back"),
      ShareType.SHARETYPE_IMAGE to JavaOnlyMap.of("text", "pic", "isUri", false, "image", "http://img/x.png"),
      ShareType.SHARETYPE_LINK to JavaOnlyMap.of("weburl", "http://w", "title", "T", "thumbURL", "http://t", "description", "D"),
      ShareType.SHARETYPE_VIDEO to JavaOnlyMap.of("video", "http://v", "title", "T", "thumbURL", "http://t", "description", "D"),
      ShareType.SHARETYPE_MUSIC to JavaOnlyMap.of("musicUrl", "http://m", "title", "T", "thumbUrl", "http://t",
        "description", "D", "target_url", "http://target"))
    // Gives the expected shared text for each case, in the same order. Title, description and URLs
    // are joined by newlines, and a remote image URL is appended to the text.
    val expected = listOf("hello", "pic", "pic\nhttp://img/x.png", "T\nD\nhttp://w", "T\nD\nhttp://v", "T\nD\nhttp://m\nhttp://target")
    cases.zip(expected).forEach { (case, text) ->
      val (promise, dialog) = openPanel(case.first, case.second)
      // Index 1 picks WEIXIN, the platform installed above.
      shadowOf(dialog).clickOnItem(1)
      // Runs the pending work so that the promise settles and the activity is started.
      RnHost.idle()
      assertEquals("0", (promise.value as ReadableMap).code())
      val sent = shadowOf(host.activity).nextStartedActivity
      assertEquals("com.tencent.mm", sent.`package`)
      assertEquals(text, sent.getStringExtra(Intent.EXTRA_TEXT))
      val picture = sent.getParcelableExtra(ShareAction.EXTRA_IMAGE, Bitmap::class.java)
      // Only the local-drawable case, cases[1], should carry a bitmap, and it must match the
      // decoded ic_back drawable pixel for pixel.
      assertEquals(case == cases[1], picture?.sameAs(BitmapFactory.decodeResource(host.activity.resources, R.drawable.ic_back)) == true)
    }
  }

  @Test
  fun shareRejectsMissingFieldsUninstalledAppsFailuresAndCancel() {
    ShadowAlertDialog.reset()
    // A link share with only weburl rejects at once, before any panel opens.
    val missing = host.callForPromise("DraviVia", "share", ShareType.SHARETYPE_LINK.value, JavaOnlyMap.of("weburl", "http://w"))
    assertEquals("1", missing.code)
    assertNull(ShadowAlertDialog.getLatestAlertDialog())

    val (notInstalled, dialog) = openPanel(ShareType.SHARETYPE_TEXT, JavaOnlyMap.of("text", "hi"))
    // Index 0 is QQ, which is not installed, so the promise rejects with an install prompt.
    shadowOf(dialog).clickOnItem(0)
    RnHost.idle()
    assertEquals("请安装QQ后重试!", notInstalled.message)

    install(SHARE_MEDIA.WEIXIN)
    // With checkActivities(true), starting an activity that nothing handles fails, so the WEIXIN
    // share ends in "share fail".
    shadowOf(host.activity.application).checkActivities(true)
    val (failed, weixin) = openPanel(ShareType.SHARETYPE_TEXT, JavaOnlyMap.of("text", "hi"))
    shadowOf(weixin).clickOnItem(1)
    RnHost.idle()
    assertEquals("share fail", failed.message)

    val (cancelled, panel) = openPanel(ShareType.SHARETYPE_TEXT, JavaOnlyMap.of("text", "hi"))
    // Dismissing the panel without a choice cancels the share.
    panel.cancel()
    RnHost.idle()
    assertEquals("share cancel", cancelled.message)
  }

  @Test
  fun isPlatformInstallAsksThePackageManager() {
    // Only QQ is installed, so DINGTALK rejects as not installed and SINA rejects as outside the
    // supported list.
    install(SHARE_MEDIA.QQ)
    assertEquals("0", (host.callForPromise("DraviVia", "isPlatformInstall", "QQ").value as ReadableMap).code())
    assertEquals("1", host.callForPromise("DraviVia", "isPlatformInstall", "DINGTALK").code)
    assertEquals("1", host.callForPromise("DraviVia", "isPlatformInstall", "SINA").code)
  }

  @Test
  fun logTogglesTheSdkLog() {
    // Turning the log off resolves, and the SDK then reports logging disabled.
    val promise = host.callForPromise("DraviVia", "log", false, "umeng-key")
    assertEquals("0", (promise.value as ReadableMap).code())
    assertFalse(UMConfigure.isLogEnabled())
  }

  @Test
  fun authReachesTheSignInServiceAndDeleteAuthSettles() {
    // SINA is outside the supported platforms, so both calls reject.
    assertEquals("1", host.callForPromise("DianvoNativeAuth", "auth", "SINA").code)
    assertEquals("1", host.callForPromise("DianvoNativeAuth", "deleteAuth", "SINA").code)

    // With no sign-in result set, the WEIXIN login rejects. The module has still set the SDK to
    // authorise before fetching user info.
    val notSignedIn = host.callForPromise("DianvoNativeAuth", "auth", "WEIXIN")
    assertEquals("not signed in", notSignedIn.message)
    assertTrue(shareApi.shareConfig.isNeedAuthOnGetUserInfo)

    // Once a result is set, its entries appear in the resolved map next to the platform name,
    // copied in by AuthListener.
    UMShareAPI.setSignInResult(mapOf("uid" to "u-1", "name" to "Li"))
    val signedIn = host.callForPromise("DianvoNativeAuth", "auth", "WEIXIN").value as ReadableMap
    assertEquals("u-1", signedIn.getString("uid"))
    assertEquals("WEIXIN", signedIn.getString("platform"))

    // deleteAuth resolves for a supported platform.
    assertTrue(host.callForPromise("DianvoNativeAuth", "deleteAuth", "QQ").resolved)
  }
}
