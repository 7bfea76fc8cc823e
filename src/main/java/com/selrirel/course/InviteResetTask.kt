/*
 * Timer task that resets the invite screen on the UI thread.
 */
package com.selrirel.course

import com.facebook.react.bridge.UiThreadUtil
import java.util.TimerTask

class InviteResetTask(private val activity: CourseActivity) : TimerTask() {
    override fun run() {
        UiThreadUtil.runOnUiThread {
            activity.resetInviteViewToInitialState()
        }
    }
}
