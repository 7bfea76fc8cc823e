/*
 * Ties one SimpleExoPlayer to an Activity's lifecycle, building it from the media items in an
 * intent and tearing it down again. Above API level M the player lives from start to stop; at M
 * and below it lives from resume to pause. The start window, position and autoplay flag are
 * captured on every release and on saving instance state, so a rebuilt player continues where the
 * old one stopped. injectPlayerView must run before any lifecycle method, because they all use the
 * lateinit playerView.
 */
package com.selrirel.common

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import com.selrirel.m3u8vod.listener.PlayerErrorMessageProvider
import com.selrirel.m3u8vod.listener.PlayerEventListener
import com.selrirel.m3u8vod.util.DemoUtil
import com.selrirel.m3u8vod.util.createMediaItems
import com.selrirel.util.activityContext
import com.google.android.exoplayer2.C.INDEX_UNSET
import com.google.android.exoplayer2.C.TIME_UNSET
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackPreparer
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.source.MediaSourceFactory
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.util.Util
import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy
import kotlin.math.max

class PlayerManager(val activity: Activity) {

    lateinit var playerView: PlayerViewWithoutEventDeal
    var player: SimpleExoPlayer? = null
    lateinit var mediaItems: List<MediaItem>
    private var startAutoPlay = false
    /**
     * INDEX_UNSET here means there is no saved position, and the next initializePlayer starts the
     * media items from their default position.
     */
    private var startWindow = 0
    private var startPosition = 0L
    lateinit var dataSourceFactory: DataSource.Factory


    init {
        dataSourceFactory = DemoUtil.getDataSourceFactory(activity)
    }

    fun injectPlayerView(player: PlayerViewWithoutEventDeal) {
        playerView = player
        playerView.setErrorMessageProvider(PlayerErrorMessageProvider())
        playerView.requestFocus()
        val newCookieManager = CookieManager()
        // ACCEPT_ORIGINAL_SERVER accepts a cookie only from the server that set it. This manager
        // is installed as the process-wide default handler.
        newCookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER)
        val oldCookieManager = CookieHandler.getDefault()
        if (oldCookieManager !== newCookieManager) {
            CookieHandler.setDefault(newCookieManager)
        }
    }

    fun playerOnResume(intent: Intent) {
        // Above M the player is normally already built in playerOnStart, so this rebuilds it only
        // if that attempt left it null.
        if (Util.SDK_INT <= Build.VERSION_CODES.M || player == null) {
            initializePlayer(intent)
            playerView.onResume()
        }
    }

    fun playerOnStart(intent: Intent) {
        if (Util.SDK_INT > Build.VERSION_CODES.M) {
            initializePlayer(intent)
            playerView.onResume()
        }
    }

    fun playerOnPause() {
        if (Util.SDK_INT <= Build.VERSION_CODES.M) {
            playerView.onPause()
            releasePlayer()
        }
    }

    fun playerOnStop() {
        if (Util.SDK_INT > Build.VERSION_CODES.M) {
            playerView.onPause()
            releasePlayer()
        }
    }

    /**
     * With a live player the current values are read first; otherwise the values kept from the
     * last release are saved.
     */
    fun playerOnSaveInstance(outState: Bundle) {
        updateStartPosition()
        outState.putBoolean(KEY_AUTO_PLAY, startAutoPlay)
        outState.putInt(KEY_WINDOW, startWindow)
        outState.putLong(KEY_POSITION, startPosition)
    }

    fun playerOnCreate(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            startAutoPlay = savedInstanceState.getBoolean(KEY_AUTO_PLAY)
            startWindow = savedInstanceState.getInt(KEY_WINDOW)
            startPosition = savedInstanceState.getLong(KEY_POSITION)
        } else {
            clearStartPosition()
        }
    }

    /**
     * Releasing and clearing here makes the next initializePlayer build a fresh player that plays
     * from the start.
     */
    fun playerOnNewIntent(intent: Intent?) {
        releasePlayer()
        clearStartPosition()
        activity.intent = intent
    }

    /**
     * Returns false and leaves player null when the intent yields no media items. When a player
     * already exists, it only repositions, reloads the items and prepares again.
     */
    fun initializePlayer(intent: Intent): Boolean {
        if (player == null) {
            mediaItems = createMediaItems(intent)
            if (mediaItems.isEmpty()) {
                return false
            }
            val preferExtensionDecoders = intent.getBooleanExtra("prefer_extension_decoders", false)
            val renderersFactory =
                DemoUtil.buildRenderersFactory(activityContext, preferExtensionDecoders)
            val mediaSourceFactory: MediaSourceFactory =
                DefaultMediaSourceFactory(dataSourceFactory)
            player = SimpleExoPlayer.Builder(activityContext, renderersFactory)
                .setMediaSourceFactory(mediaSourceFactory)
                .build()

            // The callback clears the saved position and calls this method again; player is
            // non-null then, so the items are reloaded from the default position.
            player!!.addListener(PlayerEventListener {
                clearStartPosition()
                initializePlayer(intent)
            })

            player!!.setAudioAttributes(AudioAttributes.DEFAULT, true)
            player!!.playWhenReady = startAutoPlay
            playerView.setPlayer(player)
            playerView.setPlaybackPreparer(object : PlaybackPreparer {
                override fun preparePlayback() {
                    player!!.prepare()
                }
            })
        }
        // Seeking before setMediaItems with resetPosition false keeps the seek. For example, a
        // saved window 2 at 15000 ms resumes there.
        val haveStartPosition = startWindow != INDEX_UNSET
        if (haveStartPosition) {
            player!!.seekTo(startWindow, startPosition)
        }
        player!!.setMediaItems(mediaItems, !haveStartPosition /* resetPosition */)
        player!!.prepare()
        return true
    }

    /**
     * The position is captured before release() because the player can no longer report it
     * afterwards.
     */
    private fun releasePlayer() {
        if (player != null) {
            updateStartPosition()
            player!!.release()
            player = null
            mediaItems = emptyList()
        }
    }

    private fun updateStartPosition() {
        if (player != null) {
            startAutoPlay = player!!.playWhenReady
            startWindow = player!!.currentWindowIndex
            // Clamped so that a negative content position is saved as 0.
            startPosition = max(0L, player!!.contentPosition)
        }
    }

    private fun clearStartPosition() {
        // Autoplay defaults to true after a clear, and TIME_UNSET pairs with INDEX_UNSET to mean
        // no saved position.
        startAutoPlay = true
        startWindow = INDEX_UNSET
        startPosition = TIME_UNSET
    }


    companion object {
        // Saved instance state keys.
        private const val KEY_WINDOW = "window"
        private const val KEY_POSITION = "position"
        private const val KEY_AUTO_PLAY = "auto_play"
    }
}
