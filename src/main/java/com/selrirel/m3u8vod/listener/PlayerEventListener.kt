/*
 * Player listener that calls the supplied callback only when a source error has
 * BehindLiveWindowException somewhere in its cause chain. All other errors and every state change
 * are ignored.
 */
package com.selrirel.m3u8vod.listener

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.BehindLiveWindowException

class PlayerEventListener(
    val onPlayerError: () -> Unit,
) : Player.EventListener {
    override fun onPlaybackStateChanged(state: Int) {
    }

    override fun onPlayerError(e: ExoPlaybackException) {
        if (isBehindLiveWindow(e)){
            onPlayerError.invoke()
        }
    }
    private fun isBehindLiveWindow(e: ExoPlaybackException): Boolean {
        if (e.type != ExoPlaybackException.TYPE_SOURCE) {
            return false
        }
        var cause: Throwable? = e.sourceException
        // Walks the chain until null, so an IOException that wraps BehindLiveWindowException still
        // returns true.
        while (cause != null) {
            if (cause is BehindLiveWindowException) {
                return true
            }
            cause = cause.cause
        }
        return false
    }
}
