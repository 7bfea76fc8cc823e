package com.selrirel.rtmp.player

import android.content.Context
import android.media.MediaPlayer
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.FrameLayout
import com.selrirel.rtmp.base.PlayerConfig
import com.selrirel.rtmp.util.LogUtils

/**
 * The live player view: plays the pull-stream URL through android.media.MediaPlayer on a
 * SurfaceView. currentPlayState is STATE_IDLE until start and again once stopped or released.
 */
class WeVideoView(context: Context) : FrameLayout(context), SurfaceHolder.Callback {

    private val surfaceView = SurfaceView(context)
    private var playerConfig = PlayerConfig.Builder().build()
    private var url: String? = null
    private var mediaPlayer: MediaPlayer? = null
    var currentPlayState = STATE_IDLE
        private set

    init {
        addView(surfaceView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        surfaceView.holder.addCallback(this)
    }

    fun setPlayerConfig(config: PlayerConfig) {
        playerConfig = config
    }

    fun setUrl(url: String) {
        this.url = url
    }

    /** The SurfaceView always fills this view, so every scale shows the same. */
    fun setScreenScale(screenScale: Int) {}

    /**
     * Starts playing the URL. A running player is kept unless restart is true, which begins the
     * stream again.
     */
    fun start(restart: Boolean) {
        if (mediaPlayer != null && !restart) return
        stopPlayback()
        val target = url ?: return
        val player = MediaPlayer()
        mediaPlayer = player
        currentPlayState = STATE_PREPARING
        player.isLooping = playerConfig.isLooping
        player.setOnPreparedListener {
            it.start()
            currentPlayState = STATE_PLAYING
        }
        player.setOnErrorListener { _, what, extra ->
            LogUtils.d("live player error $what $extra")
            currentPlayState = STATE_ERROR
            true
        }
        if (surfaceView.holder.surface?.isValid == true) player.setDisplay(surfaceView.holder)
        try {
            player.setDataSource(target)
            player.prepareAsync()
        } catch (e: Exception) {
            LogUtils.d("live player cannot open $target: ${e.message}")
            currentPlayState = STATE_ERROR
        }
    }

    fun stopPlayback() {
        mediaPlayer?.release()
        mediaPlayer = null
        currentPlayState = STATE_IDLE
    }

    /** Releases the player; calling it again does nothing. */
    fun release() {
        stopPlayback()
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        mediaPlayer?.setDisplay(holder)
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        mediaPlayer?.setDisplay(null)
    }

    companion object {
        const val STATE_ERROR = -1
        const val STATE_IDLE = 0
        const val STATE_PREPARING = 1
        const val STATE_PLAYING = 3
    }
}
