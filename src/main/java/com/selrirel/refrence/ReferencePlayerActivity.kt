/*
 * Plays media through PlayerManager under a top bar with a back button and the "videoTitle" extra.
 * It uses the same tap toggle as the image preview, but it also shows or hides the player view's
 * own controller together with the bar. The shared controller timer decides which way a tap goes.
 * Each lifecycle callback is forwarded to PlayerManager after the super call.
 */
package com.selrirel.refrence

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.ValueCallback
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.selrirel.R
import com.selrirel.common.PlayerManager
import com.selrirel.util.cancelControllerTime
import com.selrirel.util.createControllerTimer
import com.selrirel.util.isControllerTiming

class ReferencePlayerActivity: Activity() {
    lateinit var top_controller_container: RelativeLayout
    lateinit var videoTitle:TextView

    fun hideControllerAndCancelTimer(){
        // Reads playerManager, so this must not run before onCreate has assigned it.
        playerManager.playerView.hideController()
        top_controller_container.visibility = View.GONE
        cancelControllerTime()
    }

    fun showControllerAndCreateTimer(transferInterval:Long?){
        playerManager.playerView.showController()
        top_controller_container.visibility = View.VISIBLE
        createControllerTimer(ValueCallback<Boolean> {
            hideControllerAndCancelTimer()
        },transferInterval)
    }

    /**
     * lateinit: reading it before onCreate assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var playerManager: PlayerManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.reference_player)
        top_controller_container = findViewById<RelativeLayout>(R.id.top_container)
        findViewById<ImageView>(R.id.action_back).setOnClickListener {
            finish()
        }

        videoTitle = findViewById<TextView>(R.id.video_title)
        videoTitle.text = intent.getStringExtra("videoTitle")

        // The view is injected before playerView gets its click listener and before the first show
        // call below.
        playerManager = PlayerManager(this).apply {
            injectPlayerView(findViewById(R.id.custom_player_id))
        }
        playerManager.playerView.setOnClickListener {
            if (isControllerTiming()) {
                hideControllerAndCancelTimer()
            } else {
                showControllerAndCreateTimer(null)
            }
        }

        // The first show must come after playerManager is built, because it calls
        // playerView.showController.
        showControllerAndCreateTimer(1000L)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // onNewIntent does not call setIntent, so the getIntent() calls in onStart and onResume
        // still return the launching intent.
        playerManager.playerOnNewIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        playerManager.playerOnResume(getIntent());
    }

    override fun onStart() {
        super.onStart()
        playerManager.playerOnStart(getIntent());
    }

    override fun onPause() {
        super.onPause()
        playerManager.playerOnPause()
    }

    override fun onStop() {
        super.onStop()
        playerManager.playerOnStop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The player's state is saved into the same bundle after the activity's own state.
        playerManager.playerOnSaveInstance(outState)
    }
}
