package com.selrirel.course.screenshot

import android.graphics.Bitmap
import android.media.Image
import android.os.Handler
import android.os.Looper

/**
 * Turns a captured RGBA frame into a Bitmap off the main thread, then, on the main thread, hands
 * it to setGlobalScreenCapture and releases the capture.
 */
class SaveTask {

    fun execute(image: Image) {
        Thread {
            val bitmap = image.use { toBitmap(it) }
            Handler(Looper.getMainLooper()).post {
                setGlobalScreenCapture(bitmap)
                clearTempObject()
            }
        }.start()
    }

    private fun toBitmap(image: Image): Bitmap {
        val plane = image.planes[0]
        val pixelStride = plane.pixelStride
        // Rows may be padded past width * pixelStride, so the padded bitmap is cropped after.
        val rowPadding = plane.rowStride - pixelStride * image.width
        val padded = Bitmap.createBitmap(image.width + rowPadding / pixelStride, image.height, Bitmap.Config.ARGB_8888)
        padded.copyPixelsFromBuffer(plane.buffer)
        return Bitmap.createBitmap(padded, 0, 0, image.width, image.height)
    }
}
