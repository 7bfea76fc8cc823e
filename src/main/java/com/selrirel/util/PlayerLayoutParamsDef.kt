/*
 * Builds cached RelativeLayout params for full-screen, tiny, hidden and custom-margin views from
 * the screen size. Each value is lazy, so the first read measures through activityContext, which
 * must already be injected. The full-screen player is a roughly 16:9 box that fits the screen, and
 * the tiny player is a third of that box.
 */
package com.selrirel.util

import android.widget.RelativeLayout
import android.widget.RelativeLayout.LayoutParams
import com.selrirel.rtmp.util.LogUtils

val screenInfo by lazy {
    val info = screenInfoFunc.invoke(activityContext)
    LogUtils.d("screenInfo : width : ${info.width} height : ${info.height}")
    info
}

val playerFullScreenInfo by lazy {
    calculatePlayerProperFullScreenInfo(screenInfo.width, screenInfo.height)
}

val playerTinyScreenInfo by lazy {
    LogUtils.d("playerTinyScreenInfo : width : ${playerFullScreenInfo.width / 3} height : ${playerFullScreenInfo.height / 3}")
    ViewInfo(playerFullScreenInfo.width / 3, playerFullScreenInfo.height / 3)
}

val tinyPlayerLayoutParams by lazy {
    LayoutParams(playerTinyScreenInfo.width, playerTinyScreenInfo.height).also { layoutParams ->
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        // Margins scale with the tiny size: 1/20 of its width from the right and 1/4 of its height
        // from the top.
        layoutParams.rightMargin = playerTinyScreenInfo.width / 20
        layoutParams.topMargin = playerTinyScreenInfo.height / 4
        LogUtils.d("tinyPlayerLayoutParams : width : ${playerTinyScreenInfo.width} height : ${playerTinyScreenInfo.height}")
        LogUtils.d("tinyPlayerLayoutParams : rightMargin : ${playerTinyScreenInfo.width / 20} topMargin : ${playerTinyScreenInfo.height / 4}")
    }
}

val hideLayoutParams by lazy {
    LayoutParams(0, 0).also {
        it.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        it.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        LogUtils.d("hideLayoutParams : width : 0 height : 0")
    }
}

val fullScreenPlayerLayoutParams by lazy {
    LayoutParams(playerFullScreenInfo.width, playerFullScreenInfo.height).also {
        it.addRule(RelativeLayout.CENTER_IN_PARENT)
    }
}

val fullScreenCourseWareLayoutParams by lazy {
    LayoutParams(screenInfo.width, screenInfo.height)
}

/**
 * Reduces the width by 3 on each recursion until width/16*9 fits the height. For example,
 * 2000x1000 first gives 1125 > 1000 and ends at 1790x999.
 */
fun calculatePlayerProperFullScreenInfo(screenWidth: Int, screenHeight: Int): ViewInfo {
    val properHeight = screenWidth / 16 * 9
    return if (properHeight > screenHeight)
        calculatePlayerProperFullScreenInfo(screenWidth - 3, screenHeight)
    else
        ViewInfo(screenWidth, properHeight)
}

/**
 * Adds no alignment rules, so the margins count from the parent's top-left corner.
 */
fun createDynamicTinyPlayerLayoutParams(left: Int, top: Int, right: Int, bottom: Int): LayoutParams {
    return LayoutParams(playerTinyScreenInfo.width, playerTinyScreenInfo.height).also {
        it.setMargins(left, top, right, bottom)
    }
}
