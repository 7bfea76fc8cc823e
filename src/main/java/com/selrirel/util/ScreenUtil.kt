/*
 * Helpers for an Activity's screen size, immersive full screen and the drawing order of sibling
 * views. Bar heights come from comparing the display's real metrics with the metrics the app is
 * given. screenInfoFunc adds those gaps back to form a ViewInfo of the full screen.
 */
package com.selrirel.util

import android.app.Activity
import android.os.Build
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup

/**
 * The width gains the width gap and the height the height gap, so a visible 1080x2280 on a real
 * 1080x2400 display gives 1080x2400.
 */
val screenInfoFunc = { activity: Activity ->
    val dm: DisplayMetrics = DisplayMetrics()
    activity.windowManager.defaultDisplay.getMetrics(dm)
    val heightPixels = dm.heightPixels
    val widthPixels = dm.widthPixels
    ViewInfo(width = widthPixels + getNavigationBarHeight(activity), height = heightPixels + getStatusBarHeight(activity))
}

fun hideStatusBarAndActionBar(activity: Activity) {
    activity.window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    // Hide the nav bar and status bar
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    // The status bar is hidden, so the action bar is hidden too.
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    activity.actionBar?.hide()
}

fun bringViewUnderView(operateView: View, targetView: View) {
    val parentView = operateView.parent
    if (parentView != null) {
        // Trace with children A,T,B,O,C: O moves to the end, then the child at T's index moves to
        // the end three times, leaving A,O,T,B,C, so O is drawn just under T.
        with(parentView as ViewGroup) {
            operateView.bringToFront()
            val targetPosition = indexOfChild(targetView)
            val operatePosition = indexOfChild(operateView) - 1
            for (index in targetPosition..operatePosition) {
                this.getChildAt(targetPosition).bringToFront()
            }
        }
    }
}

fun bringViewToBottom(view: View) {
    val parentView = view.parent
    if (parentView != null) {
        with(parentView as ViewGroup) {
            removeView(view)
            // Index 0 is drawn first, so the view ends up beneath all its siblings.
            addView(view, 0)
        }
    }
}

fun getStatusBarHeight(context: Activity): Int {
    var result = 0
    // Returns the real height minus the visible height, or 0 when none is hidden or below API 17,
    // where getRealMetrics is missing.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) return 0
    val dm: DisplayMetrics = DisplayMetrics()
    context.windowManager.defaultDisplay.getMetrics(dm)
    val heightPixels = dm.heightPixels
    context.windowManager.defaultDisplay.getRealMetrics(dm)
    val heightPixelsTruth = dm.heightPixels
    if (heightPixelsTruth > heightPixels) {
        result = heightPixelsTruth - heightPixels
    }
    return result
}

fun getNavigationBarHeight(context: Activity): Int {
    var result = 0
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) return 0
    val dm: DisplayMetrics = DisplayMetrics()
    context.windowManager.defaultDisplay.getMetrics(dm)
    var widthPixels = dm.widthPixels
    context.windowManager.defaultDisplay.getRealMetrics(dm)
    val widthPixelsTruth = dm.widthPixels
    if (widthPixelsTruth > widthPixels) {
        result = widthPixelsTruth - widthPixels
    }
    return result
}
