package com.selrirel.course

import android.view.View
import android.webkit.ValueCallback
import com.selrirel.util.saveControllerLife

// PrevBoardClickListener 上一组
class PrevBoardClickListener(private val activity: CourseActivity) : View.OnClickListener {
    override fun onClick(p0: View?) {
        activity.mBoard.prevBoard()
        // The callback ignores its Boolean, so any reply, even null, hides the controller and
        // cancels its timer.
        saveControllerLife(object : ValueCallback<Boolean> {
            override fun onReceiveValue(p0: Boolean?) {
                activity.hideControllerAndCancelTimer()
            }
        }, null)
    }

}
