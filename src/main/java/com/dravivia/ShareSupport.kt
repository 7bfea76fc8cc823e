/*
 * Maps JavaScript platform names to SHARE_MEDIA values, writes app keys into PlatformConfig, and
 * settles React Native promises from the social SDK's login callbacks. Every result map is built
 * by generateWriteableMap, where code "0" marks success and "1" marks a rejection.
 * SetAccountRunnable and the two listeners each hold one promise, and each of their callback paths
 * either resolves or rejects it.
 */
package com.dravivia

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.WritableMap
import com.umeng.socialize.PlatformConfig
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * The platforms that isPlatformInstall, auth and deleteAuth accept: the ones the share panel lists.
 */
private val supportedPlatforms = arrayOf(SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.DINGTALK)

/**
 * Builds a new map on every call, so a caller can add keys to it without touching other results.
 * AuthListener does this when it adds the platform and user fields.
 */
fun generateWriteableMap(code: String, message: String): WritableMap {
  return Arguments.createMap().apply {
    putString("code", code)
    putString("message", message)
  }
}

/**
 * Matches the exact, case-sensitive enum name: "WEIXIN" gives SHARE_MEDIA.WEIXIN, while "weixin"
 * or "SINA" gives null.
 */
fun validatePlatformSupport(platform: String): SHARE_MEDIA? {
  return supportedPlatforms.firstOrNull { it.name == platform }
}

/**
 * Sets each platform's account from entries of { platform, appKey, appSecret }, then resolves.
 */
class SetAccountRunnable(private val account: ReadableArray, private val promise: Promise) : Runnable {

  override fun run() {
    // Entries are applied in order. An unsupported platform rejects and returns at once, so
    // accounts set before it stay set and the ones after it are never applied.
    for (index in 0 until account.size()) {
      val entry = account.getMap(index)
      val appKey = entry.getString("appKey")
      // A missing appSecret becomes an empty string. DingTalk never uses it, because setDing takes
      // only the key.
      val appSecret = if (entry.hasKey("appSecret")) entry.getString("appSecret") else ""
      // A missing platform name becomes an empty string, which matches no platform and so reaches
      // the reject branch.
      when (validatePlatformSupport(entry.getString("platform") ?: "")) {
        SHARE_MEDIA.QQ -> PlatformConfig.setQQZone(appKey, appSecret)
        SHARE_MEDIA.WEIXIN -> PlatformConfig.setWeixin(appKey, appSecret)
        SHARE_MEDIA.DINGTALK -> PlatformConfig.setDing(appKey)
        else -> return promise.reject("1", "this platform not yet support  !")
      }
    }
    promise.resolve(generateWriteableMap("0", "set account successful"))
  }
}

/**
 * Resolves auth with the platform's user info, or rejects with "1".
 */
class AuthListener(private val media: SHARE_MEDIA, private val promise: Promise) : UMAuthListener {

  override fun onStart(platform: SHARE_MEDIA?) {}

  /**
   * The platform argument is ignored; the reported name comes from the media the listener was
   * built with. Each user-info entry is copied in after code, message and platform, so an SDK key
   * with one of those names overwrites it.
   */
  override fun onComplete(platform: SHARE_MEDIA?, action: Int, data: Map<String, String>?) {
    val result = generateWriteableMap("0", "auth successful")
    result.putString("platform", media.name)
    data?.forEach { (key, value) -> result.putString(key, value) }
    promise.resolve(result)
  }

  override fun onError(platform: SHARE_MEDIA?, action: Int, error: Throwable?) {
    // Falls back to "auth fail" when either the error or its message is null.
    promise.reject("1", error?.message ?: "auth fail")
  }

  override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
    promise.reject("1", "auth cancel")
  }
}

class DeleteAuthListener(private val media: SHARE_MEDIA, private val promise: Promise) : UMAuthListener {

  override fun onStart(platform: SHARE_MEDIA?) {}

  override fun onComplete(platform: SHARE_MEDIA?, action: Int, data: Map<String, String>?) {
    promise.resolve(generateWriteableMap("0", "delete ${media.name} auth successful"))
  }

  override fun onError(platform: SHARE_MEDIA?, action: Int, error: Throwable?) {
    promise.reject("1", error?.message ?: "delete auth fail")
  }

  override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
    promise.reject("1", "delete auth cancel")
  }
}
