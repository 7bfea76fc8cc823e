/*
 * Jumps the board to the one the teacher last announced by SEI, or shows a toast while none is
 * known. After a jump it hands saveControllerLife a callback that hides the bars.
 */
package com.selrirel.course

import android.view.View
import android.webkit.ValueCallback
import com.selrirel.util.saveControllerLife
import com.selrirel.util.showToast

// GotoEduBoardClickListener 跟随老师，跳到老师授课白板
class GotoEduBoardClickListener(private val activity: CourseActivity) : View.OnClickListener {
    override fun onClick(p0: View?) {
        if (activity.currentEduBoardId == null) {
            showToast("老师未开课无法跟随")
        } else {
            activity.mBoard.gotoBoard(activity.currentEduBoardId)
            saveControllerLife(object : ValueCallback<Boolean> {
                override fun onReceiveValue(p0: Boolean?) {
                    activity.hideControllerAndCancelTimer()
                }
            }, null)
        }
    }

}
