/*
 * Shows a captured bitmap in the testImage view on the UI thread.
 */
package com.selrirel.course

import android.graphics.Bitmap
import android.webkit.ValueCallback
import android.widget.ImageView
import com.selrirel.R
import com.selrirel.course.screenshot.removeScreenCaptureSuccessListener

class ScreenShotCallback(private val activity: CourseActivity) : ValueCallback<Bitmap> {
    override fun onReceiveValue(p0: Bitmap?) {
        activity.runOnUiThread {
            val testImage =
                activity.findViewById<ImageView>(R.id.testImage)
            testImage.setImageBitmap(p0)
        }
        // Removes the listener that onClickScreenShot registered under the key "some", so each
        // capture registers a new one.
        removeScreenCaptureSuccessListener("some")
    }
}
