/*
 * Keeps one process-wide View whose system UI flags request immersive fullscreen.
 * initialHideSysbarView must run first, because refreshSysbarView throws while the lateinit view
 * is unset.
 */
package com.selrirel.rtmp.player.sysbar

import android.content.Context
import android.view.View

object HideSysBarView {
    lateinit var mHideSysBarView: View
    private const val FULLSCREEN_FLAGS =
        (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)


    fun initialHideSysbarView(context: Context) {
        mHideSysBarView = View(context)
        refreshSysbarView()
    }

    fun refreshSysbarView() {
        mHideSysBarView.systemUiVisibility = FULLSCREEN_FLAGS
    }
}
