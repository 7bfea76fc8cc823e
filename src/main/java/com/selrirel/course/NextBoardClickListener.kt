/*
 * Moves the board forward one board. It then passes saveControllerLife a callback that hides the
 * bars and cancels their timer, whatever value the callback gets.
 */
package com.selrirel.course

import android.view.View
import android.webkit.ValueCallback
import com.selrirel.util.saveControllerLife

// NextBoardClickListener 下一组
class NextBoardClickListener(private val activity: CourseActivity) : View.OnClickListener {
    override fun onClick(p0: View?) {
        activity.mBoard.nextBoard()
        saveControllerLife(object : ValueCallback<Boolean> {
            override fun onReceiveValue(p0: Boolean?) {
                activity.hideControllerAndCancelTimer()
            }
        }, null)
    }

}
