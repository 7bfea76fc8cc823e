/*
 * Gives JavaScript the DraviVia module for sharing content through the shared shareApi and
 * ShareAction SDK, checking whether a platform app is installed, switching SDK logging, and
 * reading the package name. Success resolves with generateWriteableMap("0", message) and failure
 * rejects with code "1". share builds one ShareAction from params according to shareType, opens
 * the platform panel and leaves the promise to the UMShareListener callbacks. Every call that
 * needs an activity rejects when there is none.
 */
package com.dravivia

import android.graphics.BitmapFactory
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.UiThreadUtil
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMVideo
import com.umeng.socialize.media.UMWeb
import com.umeng.socialize.media.UMusic

class DraviViaModule(var reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {

  override fun getName(): String {
    return "DraviVia"
  }

  @ReactMethod
  fun getApplicationId(promise: Promise) {
    try {
      // This is the app's package name as recorded in its ApplicationInfo, which is returned as
      // the second argument of generateWriteableMap.
      val applicationId = reactContext.applicationInfo.packageName
      promise.resolve(generateWriteableMap("0", applicationId))
    } catch (e: Exception) {
      // get Application id fail
      promise.reject("1", "get Application id fail")
    }
  }

  @ReactMethod
  fun setAccount(account: ReadableArray, promise: Promise) {
    // The work is posted to the UI thread, and the promise goes to SetAccountRunnable, so this
    // method returns before the account is handled.
    UiThreadUtil.runOnUiThread(SetAccountRunnable(account, promise))
  }

  @ReactMethod
  fun share(shareType: Int, params: ReadableMap, promise: Promise) {
    reactContext.currentActivity?.let { activity ->
      var shareAction = ShareAction(activity)
      // Only one branch runs, and each one checks its own required keys. A missing string rejects
      // with code "1" before the panel opens.
      if (shareType == ShareType.SHARETYPE_TEXT.value) {
        val text = params.getString("text") ?: return promise.reject("1", "invalid text value")
        shareAction = shareAction.withText(text)
      } else if (shareType == ShareType.SHARETYPE_IMAGE.value) {
        val text = params.getString("text") ?: return promise.reject("1", "invalid text value")
        val isUri = params.getBoolean("isUri")
        val imageName = params.getString("image") ?: return promise.reject("1", "invalid image value")
        // When isUri is true, the image is read from the app's drawable resources. Otherwise the
        // string is handed to UMImage as it is.
        val umImage = if (isUri) {
          // Use the last path segment as the drawable resource name
          val imagePaths = imageName.split("/")
          val imageFileName = imagePaths[imagePaths.size - 1]
          // getIdentifier looks up a drawable by name alone, so for example "img/logo" resolves to
          // the resource named logo, and the segment has to match that resource name exactly.
          val drawableId = reactContext.resources.getIdentifier(imageFileName, "drawable", reactContext.packageName)
          val bitmap = BitmapFactory.decodeResource(reactContext.resources, drawableId)
          UMImage(activity, bitmap)
        } else {
          UMImage(activity, imageName)
        }
        shareAction = shareAction.withText(text).withMedia(umImage)
      } else if (shareType == ShareType.SHARETYPE_LINK.value) {
        val weburl = params.getString("weburl")
        val title = params.getString("title")
        val thumbURL = params.getString("thumbURL")
        val description = params.getString("description")
        // All four fields are required. Any one that is missing rejects the whole call, and
        // nothing is opened.
        if (weburl == null || title == null || thumbURL == null || description == null) {
          return promise.reject("1", "invalid weburl/title/thumbURL/description value ")
        }
        val umWeb = UMWeb(weburl)
        umWeb.title = title
        umWeb.setThumb(UMImage(activity, thumbURL))
        umWeb.description = description
        shareAction = shareAction.withMedia(umWeb)
      } else if (shareType == ShareType.SHARETYPE_VIDEO.value) {
        val videoUrl = params.getString("video")
        val title = params.getString("title")
        val thumbURL = params.getString("thumbURL")
        val description = params.getString("description")
        if (videoUrl == null || title == null || thumbURL == null || description == null) {
          return promise.reject("1", "invalid video/title/thumbURL/description value ")
        }
        val umVideo = UMVideo(videoUrl)
        umVideo.title = title
        umVideo.setThumb(UMImage(activity, thumbURL))
        umVideo.description = description
        shareAction = shareAction.withMedia(umVideo)
      } else if (shareType == ShareType.SHARETYPE_MUSIC.value) {
        val musicUrl = params.getString("musicUrl")
        val title = params.getString("title")
        val thumbUrl = params.getString("thumbUrl")
        val description = params.getString("description")
        // Music uses the keys thumbUrl and target_url, while link and video use thumbURL, so
        // callers have to send different key names for each type.
        val targetUrl = params.getString("target_url")
        if (musicUrl == null || title == null || thumbUrl == null || description == null || targetUrl == null) {
          return promise.reject("1", "invalid musicUrl/title/thumbUrl/description/targetUrl value ")
        }
        val umMusic = UMusic(musicUrl)
        umMusic.title = title
        umMusic.setThumb(UMImage(activity, thumbUrl))
        umMusic.description = description
        // The target URL is set through setmTargetUrl, because there is no property assignment
        // here as there is for the other fields.
        umMusic.setmTargetUrl(targetUrl)
        shareAction = shareAction.withMedia(umMusic)
      }
      // The panel lists only the platforms in defaultSharePlatforms. The callback set here is what
      // settles the promise, once for success, error or cancel.
      shareAction.setDisplayList(*defaultSharePlatforms)
        .setCallback(object : UMShareListener {
          override fun onStart(media: SHARE_MEDIA?) {
            // "share start"
          }

          override fun onResult(media: SHARE_MEDIA?) {
            // "share successful"
            promise.resolve(generateWriteableMap("0", "Share successful"))
          }

          override fun onError(media: SHARE_MEDIA?, error: Throwable?) {
            // "share fail"
            when {
              // When the error message contains "2008", the rejection for QQ, WeChat or DingTalk
              // asks the user to install that app and retry. Every other error rejects with "share
              // fail" and carries the Throwable.
              error?.message?.contains("2008") == true -> {
                when (media) {
                  SHARE_MEDIA.QQ -> {
                    promise.reject("1", "请安装QQ后重试!")
                  }
                  SHARE_MEDIA.WEIXIN -> {
                    promise.reject("1", "请安装微信后重试!")
                  }
                  SHARE_MEDIA.DINGTALK -> {
                    promise.reject("1", "请安装钉钉后重试!")
                  }
                  else -> {}
                }
              }
              else -> promise.reject("1", "share fail", error)
            }
          }

          // A cancel counts as a rejection, so JavaScript has to tell it apart from a failure by
          // its message.
          override fun onCancel(media: SHARE_MEDIA?) {
            // "share cancel"
            promise.reject("1", "share cancel")
          }
        })
        .open()
    } ?: promise.reject("1", "no current activity")
  }

  /**
   * 判断平台安装情况
   */
  @ReactMethod
  fun isPlatformInstall(platform: String, promise: Promise) {
    val supportedPlatform = validatePlatformSupport(platform)
    supportedPlatform ?: return promise.reject("1", "this platform not yet support  !")

    // isInstall needs the activity as well as the platform. A missing app rejects and does not
    // resolve with false.
    reactContext.currentActivity?.let { activity ->
      if (shareApi.isInstall(activity, supportedPlatform)) {
        promise.resolve(generateWriteableMap("0", "platform installed"))
      } else {
        promise.reject("1", "platform not installed  !")
      }
    } ?: promise.reject("1", "no current activity")
  }

  @ReactMethod
  fun log(openStatus: Boolean, appKey: String, promise: Promise) {
    // This switches the same global log flag that initShareSDK sets from its debug argument, and
    // the promise resolves right away.
    UMConfigure.setLogEnabled(openStatus)
    promise.resolve(generateWriteableMap("0", "change log state successful"))
  }

  /**
   * Property initializers run when the module is constructed, so this array is filled before any
   * share call even though it is declared last.
   */
  private val defaultSharePlatforms = arrayOf(SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.DINGTALK)

}
