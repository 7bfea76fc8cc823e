/*
 * Flips the given library button between VISIBLE and GONE on each click.
 */
package com.selrirel.m3u8vod

import android.view.View
import android.widget.RelativeLayout

internal class RefLibraryToggleListener(
    private val refLibraryButton: RelativeLayout
) : View.OnClickListener {

    //  开关远程库按钮的监听事件
    override fun onClick(v: View?) {
        if (refLibraryButton.visibility == View.GONE) refLibraryButton.visibility = View.VISIBLE;
        else refLibraryButton.visibility = View.GONE;
    }
}
