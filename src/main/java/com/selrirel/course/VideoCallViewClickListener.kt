/*
 * Shared click listener for the call preview. It only shows a toast.
 */
package com.selrirel.course

import android.view.View
import com.selrirel.util.showToast

object VideoCallViewClickListener : View.OnClickListener {
    override fun onClick(view: View?) {
        showToast("click video call view")
    }
}
