/*
 * Gives JavaScript a module named DianvoNativeAuth for logging in to and out of a platform through
 * the shared shareApi, so initShareSDK must have run first. Each call passes the platform string
 * to validatePlatformSupport and rejects with code "1" when that yields null. It then needs a
 * current activity and hands the promise to a listener instead of settling it here.
 */
package com.dravivia

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.umeng.socialize.UMShareConfig

class DianvoNativeAuthModule(var reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {

  override fun getName(): String {
    return "DianvoNativeAuth"
  }

  @ReactMethod
  fun initSDK(umAppKey: String, channel: String, promise: Promise) {
    // Intentionally does nothing
  }

  @ReactMethod
  fun auth(platform: String, promise: Promise) {
    val supportedPlatform = validatePlatformSupport(platform)
    supportedPlatform ?: return promise.reject("1", "this platform not yet support  !")

    // Setting isNeedAuthOnGetUserInfo(true) changes the config on the shared shareApi, so it also
    // stays in force for any later call that uses shareApi.
    reactContext.currentActivity?.let { activity ->
      UMShareConfig().apply {
        this.isNeedAuthOnGetUserInfo(true)
      }.also {
        shareApi.setShareConfig(it)
      }

      // The promise goes to AuthListener, and this method does not settle it on this path.
      shareApi.getPlatformInfo(activity, supportedPlatform, AuthListener(supportedPlatform, promise))
    } ?: promise.reject("1", "no current activity")
  }

  @ReactMethod
  fun deleteAuth(platform: String, promise: Promise) {
    val supportedPlatform = validatePlatformSupport(platform)
    supportedPlatform ?: return promise.reject("1", "this platform not yet support  !")

    // The promise goes to DeleteAuthListener, and this method does not settle it on this path.
    reactContext.currentActivity?.let { activity ->
      shareApi.deleteOauth(activity, supportedPlatform, DeleteAuthListener(supportedPlatform, promise))
    } ?: promise.reject("1", "no current activity")
  }

}
