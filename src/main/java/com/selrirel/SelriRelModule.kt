/*
 * Connects a React Native module named "SelriRel" to native Android features. JS passes strings
 * that become intent extras for the live, course and VOD player activities. preInitializeTim
 * chains Tencent IM steps (initSDK, then login, then joinGroup, then setSelfInfo) and resolves its
 * promise only when the SDK reports the self-info update. requestOverlayPermission keeps its
 * promise in currentPromise until onActivityResult settles it. The fullscreen handling in
 * lifecycleCallback takes effect only after JS calls injectFullScreenFeature.
 */
package com.selrirel

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View

import com.selrirel.bean.CourseInitialInfo
import com.selrirel.course.CourseActivity
import com.selrirel.m3u8vod.M3u8PlayerActivity
import com.selrirel.m3u8vod.util.IntentUtil
import com.selrirel.refrence.ReferencePlayerActivity
import com.selrirel.rtmp.view.RtmpPlayerActivity
import com.selrirel.util.hideStatusBarAndActionBar
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.UiThreadUtil
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.util.Util
import com.google.gson.Gson
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMSDKConfig
import com.tencent.imsdk.v2.V2TIMSDKListener
import com.tencent.imsdk.v2.V2TIMUserFullInfo

class SelriRelModule internal constructor(val reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext), ActivityEventListener {
  /**
   * JS code reaches this module through NativeModules under this exact name.
   */
  override fun getName(): String {
    return "SelriRel"
  }

  override fun onNewIntent(intent: Intent?) {}

  @ReactMethod
  fun injectFullScreenFeature() {
    UiThreadUtil.runOnUiThread {
      // With no foreground activity there is no Application to register on, so the call does
      // nothing.
      val currentActivity = reactContext.currentActivity ?: return@runOnUiThread
      val application = currentActivity.application
      // Unregistering first lets JS call this repeatedly without the same callback being
      // registered twice and running twice per event.
      application.unregisterActivityLifecycleCallbacks(lifecycleCallback)
      application.registerActivityLifecycleCallbacks(lifecycleCallback)
    }
  }

  @ReactMethod
  fun jumpToPlayerActivity(liveInfo: String) {
    UiThreadUtil.runOnUiThread {
      // The activity is only checked for presence. The start itself uses the application context,
      // so FLAG_ACTIVITY_NEW_TASK is required.
      if (reactContext.currentActivity == null) return@runOnUiThread
      val intent = Intent(reactApplicationContext, RtmpPlayerActivity::class.java).apply {
        // The JSON string is passed through as-is, with no parsing here.
        putExtra("liveInfo", liveInfo)
        flags = Intent.FLAG_ACTIVITY_NEW_TASK
      }
      reactApplicationContext.startActivity(intent)
    }
  }

  @ReactMethod
  fun openCourseActivity(courseInitialInfo: String) {
    UiThreadUtil.runOnUiThread {
      if (reactContext.currentActivity == null) return@runOnUiThread
      val intent = Intent(reactApplicationContext, CourseActivity::class.java).apply {
        putExtra("courseInitialInfo", courseInitialInfo)
        flags = Intent.FLAG_ACTIVITY_NEW_TASK
      }
      reactApplicationContext.startActivity(intent)
    }
  }

  @ReactMethod
  private fun preInitializeTim(courseInitialInfoStr: String, promise: Promise) {
    // Parsing happens on the calling thread before any SDK work, so malformed JSON makes Gson
    // throw before initSDK runs.
    val courseInitialInfo = Gson().fromJson(courseInitialInfoStr, CourseInitialInfo::class.java)
    // This local class lets both joinGroup outcomes that continue the chain (success and code
    // 10013) share the same setSelfInfo step. It captures courseInitialInfo and promise.
    class SetSelfInfo {
      operator fun invoke() {
        val info = V2TIMUserFullInfo().apply {
          setNickname(courseInitialInfo.userInformation.nickname)
          faceUrl = courseInitialInfo.userInformation.faceUrl
          // 1 for male, 2 for female
          gender =
            if (courseInitialInfo.userInformation.genderIsMan) 1 else 2
        }
        // Success is ignored here. The promise is resolved from onSelfInfoUpdated in the SDK
        // listener instead.
        V2TIMManager.getInstance().setSelfInfo(info, object : V2TIMCallback {
          override fun onSuccess() {}
          override fun onError(code: Int, error: String) {
            promise.reject(code.toString(), error)
          }
        })

      }
    }

    UiThreadUtil.runOnUiThread {
      // With no activity the promise is rejected with code "-1", and the SDK is not initialised.
      val currentActivity: Activity = reactContext.currentActivity
        ?: return@runOnUiThread promise.reject("-1", "no current activity")
      val sdkConfig = V2TIMSDKConfig()
      sdkConfig.logLevel = 3
      // Each failing step rejects the promise with the SDK error code turned into a string. Later
      // steps run only from the previous step's success callback.
      V2TIMManager.getInstance().initSDK(currentActivity,
        courseInitialInfo.sdkAppId, sdkConfig, object : V2TIMSDKListener() {
          override fun onConnecting() {}
          override fun onConnectSuccess() {
            V2TIMManager.getInstance()
              .login(courseInitialInfo.userId, courseInitialInfo.userSig, object : V2TIMCallback {
                override fun onSuccess() {
                  V2TIMManager.getInstance()
                    .joinGroup(
                      courseInitialInfo.roomId.toString(),
                      "${courseInitialInfo.userInformation.nickname}加入直播间",
                      object : V2TIMCallback {
                        override fun onError(code: Int, error: String) {
                          // Code 10013 continues exactly like success, still setting self info,
                          // while any other code rejects.
                          if (code == 10013) {
                            SetSelfInfo().invoke()
                          } else {
                            promise.reject(code.toString(), error)
                          }
                        }

                        override fun onSuccess() {
                          SetSelfInfo().invoke()
                        }
                      })
                }

                override fun onError(code: Int, error: String) {
                  promise.reject(code.toString(), error)
                }

              })
          }

          override fun onConnectFailed(code: Int, error: String) {
            promise.reject(code.toString(), error)
          }

          // This is the only place the promise resolves, with null, so JS waits until the whole
          // chain has finished.
          override fun onSelfInfoUpdated(info: V2TIMUserFullInfo?) {
            super.onSelfInfoUpdated(info)
            promise.resolve(null)
          }

        })

    }
  }

  @ReactMethod
  fun jumpToVODActivity(vodInfo: String, playerUrl: String) {
    UiThreadUtil.runOnUiThread {
      if (reactContext.currentActivity == null) return@runOnUiThread
      val intent = Intent(reactApplicationContext, M3u8PlayerActivity::class.java).apply {
        // A boolean extra set to false for the player's extension-decoder option.
        putExtra("prefer_extension_decoders", false)
        val uri = Uri.parse(playerUrl)
        // The MIME type is derived from the URL. For example, a URL ending in .m3u8 is inferred as
        // HLS and gets the HLS MIME type. Types that are not adaptive yield null, which leaves the
        // MIME type unset.
        val item: MediaItem = MediaItem.Builder()
          .setUri(uri)
          .setMimeType(
            Util.getAdaptiveMimeTypeForContentType(
              Util.inferContentType(
                uri,
                ""
              )
            )
          )
          .build()
        val items = ArrayList<MediaItem>()
        items.add(item)
        // The one-item list is written into this intent by IntentUtil, next to the vodInfo extra.
        IntentUtil.addToIntent(items, this)
        putExtra("vodInfo", vodInfo)
        flags = Intent.FLAG_ACTIVITY_NEW_TASK
      }
      reactApplicationContext.startActivity(intent)
    }
  }

  /**
   * Holds the promise of the latest overlay request so onActivityResult can settle it later. A new
   * request replaces it.
   */
  lateinit var currentPromise: Promise
  /**
   * Request code that onActivityResult matches to recognise the return from the overlay settings
   * page.
   */
  private val REQUEST_ACTION_MANAGE_OVERLAY_PERMISSION = 100
  /**
   * Rejection codes JS can tell apart: "1" when the dialog is cancelled, "2" when the settings
   * page returns without the permission.
   */
  val REJECT_USER_CANCEL_DIALOG = "1"
  val REJECT_USER_NOT_OPEN_PERMISSION_IN_SETTING = "2"

  @ReactMethod
  fun requestOverlayPermission(
    showDialog: Boolean,
    noPermissionTitle: String,
    noPermissionMessage: String,
    noPermissionCancel: String,
    noPermissionEnsure: String,
    promise: Promise
  ) {
    val currentActivity = reactContext.currentActivity ?: return promise.reject("-1", "no current activity")
    // Below API 23 there is no runtime overlay check, so the request resolves true at once.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (!Settings.canDrawOverlays(currentActivity)) {
        currentPromise = promise
        // When showDialog is false, no explanation is shown and the settings page opens directly.
        if (showDialog) {
          val permissionDialog = AlertDialog.Builder(currentActivity)
            .setTitle(noPermissionTitle)
            .setMessage(noPermissionMessage)
            .setNegativeButton(noPermissionCancel) { dialog, _ ->
              dialog.cancel()
              // The negative button rejects with "1". The positive button hands the same promise
              // on to the settings page.
              promise.reject(REJECT_USER_CANCEL_DIALOG, "user cancel sdialog")
            }
            .setPositiveButton(noPermissionEnsure) { dialog, _ ->
              dialog.cancel()
              jumpOverlaySetting(promise, currentActivity)
            }
          permissionDialog.show()
        } else {
          jumpOverlaySetting(promise, currentActivity)
        }
      } else {
        promise.resolve(true)
      }
    } else {
      promise.resolve(true)
    }
  }

  /**
   * Opens the overlay settings page for this app's own package. The outcome arrives in
   * onActivityResult under request code 100.
   */
  fun jumpOverlaySetting(promise: Promise, currentActivity: Activity) {
    currentPromise = promise
    val intent = Intent(
      Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
      Uri.parse("package:" + currentActivity.packageName)
    )
    currentActivity.startActivityForResult(intent, REQUEST_ACTION_MANAGE_OVERLAY_PERMISSION)
  }

  override fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
    // Only a cancelled result with this request code is handled. The permission is then checked
    // again directly rather than inferred from resultCode.
    if (requestCode == REQUEST_ACTION_MANAGE_OVERLAY_PERMISSION &&
      resultCode == Activity.RESULT_CANCELED &&
      Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    ) {
      if (!Settings.canDrawOverlays(activity)) {
        currentPromise.reject(
          REJECT_USER_NOT_OPEN_PERMISSION_IN_SETTING,
          "user not open permission when setting page"
        )
      } else {
        currentPromise.resolve(true)
      }
    }
  }

  /**
   * Acts only on the RtmpPlayer, M3u8Player, ReferencePlayer and Course activities. Every other
   * activity passes through untouched.
   */
  val lifecycleCallback: Application.ActivityLifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
      if (activity is RtmpPlayerActivity || activity is M3u8PlayerActivity || activity is ReferencePlayerActivity ||
        activity is CourseActivity
      ) {
        val window = activity.window
        // Whenever the fullscreen bit is cleared, the bars are hidden again. For example, a
        // visibility value of 0 has the bit clear, so hideStatusBarAndActionBar runs.
        window.decorView.setOnSystemUiVisibilityChangeListener {
          if (it and View.SYSTEM_UI_FLAG_FULLSCREEN == 0) {
            hideStatusBarAndActionBar(activity)
          }
        }
      }
    }

    override fun onActivityResumed(activity: Activity) {
      if (activity is RtmpPlayerActivity || activity is M3u8PlayerActivity || activity is ReferencePlayerActivity
        || activity is CourseActivity
      ) {
        // Hiding again on every resume keeps the bars hidden each time one of these activities
        // returns to the foreground.
        hideStatusBarAndActionBar(activity)
      }
    }

    // The remaining lifecycle events need no handling.
    override fun onActivityDestroyed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
  }
}
