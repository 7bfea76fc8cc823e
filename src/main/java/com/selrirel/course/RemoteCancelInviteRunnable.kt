/*
 * Handles a remote cancel. It clears the raised hand, shows a toast and, 500 ms later, resets the
 * invite screen on the UI thread.
 */
package com.selrirel.course

import com.facebook.react.bridge.UiThreadUtil
import com.selrirel.util.showToast
import java.util.Timer
import java.util.TimerTask

class RemoteCancelInviteRunnable(private val activity: CourseActivity) : Runnable {
    override fun run() {
        activity.alreadyRaiseHand = false
        showToast("邀请已取消")
        // 等待0.5秒展示默认样式
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                // Cancelling its own Timer lets the timer thread end after this run.
                timer.cancel()
                UiThreadUtil.runOnUiThread {
                    activity.resetInviteViewToInitialState()
                }
            }
        }, 500)
    }

}
