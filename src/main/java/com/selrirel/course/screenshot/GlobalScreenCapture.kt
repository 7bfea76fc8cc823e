/*
 * Keeps process-wide screen capture state in top-level properties: the latest bitmap, a virtual
 * display and media projection held between setTempObject and clearTempObject, and keyed bitmap
 * listeners. setGlobalScreenCapture stores each new bitmap and then passes it to every registered
 * listener. clearTempObject must be called only after setTempObject, because reading an unset
 * lateinit property throws.
 */
package com.selrirel.course.screenshot

import android.graphics.Bitmap
import android.hardware.display.VirtualDisplay
import android.media.projection.MediaProjection
import android.webkit.ValueCallback

lateinit var bitmap: Bitmap

lateinit var tempVirtualDisplay: VirtualDisplay
lateinit var tempMediaProjection: MediaProjection

/**
 * Keyed by caller-chosen strings, so adding a callback under an existing key replaces the earlier
 * one, and removing it needs the same key.
 */
private val screenCaptureBitmapListener = HashMap<String, ValueCallback<Bitmap>>()

fun setTempObject(display: VirtualDisplay, projection: MediaProjection) {
    tempVirtualDisplay = display
    tempMediaProjection = projection
}

fun clearTempObject() {
    tempVirtualDisplay.release()
    tempMediaProjection.stop()
}

fun addScreenCaptureSuccessListener(
    key: String,
    callback: ValueCallback<Bitmap>
) {
    screenCaptureBitmapListener[key] = callback
}

fun removeScreenCaptureSuccessListener(key: String) {
    screenCaptureBitmapListener.remove(key)
}

fun setGlobalScreenCapture(newestBitmap: Bitmap) {
    // The bitmap is stored before the listeners run, so a listener that reads the global bitmap
    // sees the new value.
    bitmap = newestBitmap
    screenCaptureBitmapListener.forEach { (_, value) ->
        value.onReceiveValue(bitmap)
    }
}
