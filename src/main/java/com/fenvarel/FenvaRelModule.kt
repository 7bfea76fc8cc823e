/*
 * Uploads a local file to a URL from React Native with a PUT request. It reports the outcome to
 * JavaScript in two ways: through device events keyed by the caller's id, and through the promise
 * passed to uploadFile. uploadFile runs on a fresh thread and wraps the file in a
 * FileProgressRequestBody. That body's listener turns byte counts into whole percentages via
 * calculateProgress. The request is then handed to OkHttp asynchronously, and its callback sends
 * either the success or the fail event and settles the promise.
 */
package com.fenvarel

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import java.io.File
import java.io.IOException
import java.net.URI
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

class FenvaRelModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    var reactContext: ReactApplicationContext = reactContext

    /**
     * Divides with div5 (4 places, half up), scales to percent and drops the fraction by cutting
     * the string at the dot. For example, 1234 of 5000 gives 0.2468, then 24.68, then 24.
     * contentLength must be nonzero or the division throws.
     */
    private fun calculateProgress(uploadedBytes: Long, contentLength: Long): Int {
        val progress = UtilsBigDecimal.div5(uploadedBytes, contentLength) * 100
        val progressStr = progress.toString().let { inputStr ->
            if (inputStr.contains('.')) {
                inputStr.split(".")[0]
            } else {
                inputStr
            }
        }
        return progressStr.toInt()
    }

    /**
     * The progress goes out as a string, not a number, so JavaScript listeners receive it as text.
     */
    private fun sendProgressEvent(uploadKey: String, progress: Int) {
        val paramsMap: WritableMap = Arguments.createMap()
        paramsMap.putString("id", uploadKey)
        paramsMap.putString("progress", progress.toString())
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                .emit("huaweiObsUploadProgress", paramsMap)
    }

    fun sendSuccessfulEvent(uploadKey: String) {
        val paramsMap: WritableMap = Arguments.createMap()
        paramsMap.putString("id", uploadKey)
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                .emit("huaweiObsUploadSuccessful", paramsMap)
    }

    fun sendFailEvent(uploadKey: String, message: String) {
        val paramsMap: WritableMap = Arguments.createMap()
        paramsMap.putString("id", uploadKey)
        paramsMap.putString("message", message)
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                .emit("huaweiObsUploadFail", paramsMap)
    }

    override fun getName(): String {
        return "FenvaRel"
    }

    @ReactMethod
    fun uploadFile(id: String, uploadUrl: String, localPath: String, promise: Promise) {
        // The work runs off the bridge thread, and the promise is settled later, either in the URI
        // catch or in the OkHttp callback.
        Thread {
            // localPath must be a URI string. Only spaces are escaped, so other characters that
            // URI rejects, or a path without the file scheme, fail the upload.
            val file = try {
                File(URI(localPath.replace(" ", "%20")))
            } catch (e: Exception) {
                sendFailEvent(id, e.message ?: "")
                promise.reject("1", e.message ?: "")
                return@Thread
            }
            // Only rising percentages are emitted, so listeners see at most one event per whole
            // percent and never see 0.
            var pastProgress = 0
            val fileProgressRequestBody: RequestBody = FileProgressRequestBody(file, null, object : FileProgressRequestBody.ProgressListener {
                override fun transferred(uploadedBytes: Long, contentLength: Long) {
                    val progress = calculateProgress(uploadedBytes, contentLength)
                    if (progress > pastProgress) {
                        sendProgressEvent(id, progress)
                        pastProgress = progress
                    }
                }
            })
            val request = Request.Builder()
                    .url(uploadUrl)
                    .put(fileProgressRequestBody)
                    .header("Content-Type", "text/plain")
                    .header("Content-Length", file.length().toString())
                    .build()
            // A new client is built for each upload, with long connect and write timeouts for
            // large bodies.
            val okHttpClient = OkHttpClient.Builder()
                    .connectTimeout(600, TimeUnit.SECONDS)
                    .readTimeout(200, TimeUnit.SECONDS)//read timeout
                    .writeTimeout(600, TimeUnit.SECONDS)
                    .build()

            // enqueue returns at once, and later exactly one of onFailure or onResponse runs on an
            // OkHttp thread.
            okHttpClient.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    sendFailEvent(id, e.message ?: "")
                    promise.reject("1", e.message ?: "")
                }

                override fun onResponse(call: Call, response: Response) {
                    // Only the status code and message are read, and these stay available after
                    // closing, so the response is released first.
                    response.close()
                    if (!response.isSuccessful) {
                        sendFailEvent(id, "${response.code} ${response.message}")
                        promise.reject("1", "${response.code} ${response.message}")
                        return
                    }
                    sendSuccessfulEvent(id)
                    promise.resolve(true)
                }
            })
        }.start()
    }
}
