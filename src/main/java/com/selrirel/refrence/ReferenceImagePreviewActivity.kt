/*
 * Shows an image loaded by Glide from the "imagePreviewUrl" extra, under a top bar that holds a
 * back button and the "videoTitle" extra. Tapping the image toggles the bar. While the shared
 * controller timer is running, a tap hides the bar and cancels the timer. Otherwise a tap shows
 * the bar and starts a timer whose callback hides it again. The timer state lives in the util
 * functions, not in this activity.
 */
package com.selrirel.refrence

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.webkit.ValueCallback
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.selrirel.R
import com.selrirel.util.cancelControllerTime
import com.selrirel.util.createControllerTimer
import com.selrirel.util.isControllerTiming

class ReferenceImagePreviewActivity: Activity() {
    lateinit var top_controller_container: RelativeLayout
    lateinit var videoTitle:TextView
    lateinit var imagePreView:ImageView


    fun hideControllerAndCancelTimer(){
        top_controller_container.visibility = View.GONE
        cancelControllerTime()
    }

    /**
     * Showing always starts a timer and hiding always cancels it, so isControllerTiming doubles as
     * the "bar is visible" state.
     */
    fun showControllerAndCreateTimer(transferInterval:Long?){
        top_controller_container.visibility = View.VISIBLE
        createControllerTimer(ValueCallback<Boolean> {
            hideControllerAndCancelTimer()
        },transferInterval)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.reference_image_previder)
        top_controller_container = findViewById<RelativeLayout>(R.id.top_container)
        findViewById<ImageView>(R.id.action_back).setOnClickListener {
            finish()
        }

        videoTitle = findViewById<TextView>(R.id.video_title)
        videoTitle.text = intent.getStringExtra("videoTitle")

        imagePreView = findViewById(R.id.image_preview)

        imagePreView.setOnClickListener {
            // Checks the timer rather than the bar's visibility, which relies on the show/hide
            // pairing above.
            if (isControllerTiming()) {
                hideControllerAndCancelTimer()
            } else {
                showControllerAndCreateTimer(null)
            }
        }

        Glide.with(this).load(intent.getStringExtra("imagePreviewUrl")).into(imagePreView)

        // The bar starts visible and is hidden by the timer, here with an interval of 1000L; taps
        // pass null instead.
        showControllerAndCreateTimer(1000L)
    }

}
