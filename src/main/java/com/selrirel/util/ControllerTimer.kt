/*
 * Runs one one-shot Timer at a time that, after a delay, posts callback.onReceiveValue(true) to
 * the UI thread. currentTimer stays set after firing until cancelControllerTime clears it.
 */
package com.selrirel.util

import android.webkit.ValueCallback
import com.facebook.react.bridge.UiThreadUtil
import java.util.Timer
import java.util.TimerTask

/**
 * Default delay in milliseconds (5000), used when the caller passes null.
 */
val controllerTransferInterval = 5 * 1000L
var currentTimer: Timer? = null

fun isControllerTiming(): Boolean {
    return currentTimer != null
}

fun cancelControllerTime() {
    currentTimer?.cancel()
    currentTimer = null
}

/**
 * Restarts the countdown: any pending timer is cancelled first, so only the newest callback fires.
 */
fun saveControllerLife(callback: ValueCallback<Boolean>, transferInterval: Long?) {
    cancelControllerTime()
    val targetTransferInterval = transferInterval ?: controllerTransferInterval
    Timer().also {
        it.schedule(object : TimerTask() {
            override fun run() {
                UiThreadUtil.runOnUiThread {
                    callback.onReceiveValue(true)
                }
            }
        }, targetTransferInterval)
    }.also {
        currentTimer = it
    }
}


/**
 * Does nothing while currentTimer is set, even after an earlier timer has fired, until
 * cancelControllerTime clears it.
 */
fun createControllerTimer(callback: ValueCallback<Boolean>, transferInterval: Long?) {
    if (currentTimer != null)
        return
    val targetTransferInterval = transferInterval ?: controllerTransferInterval
    Timer().also {
        it.schedule(object : TimerTask() {
            override fun run() {
                UiThreadUtil.runOnUiThread {
                    callback.onReceiveValue(true)
                }
            }
        }, targetTransferInterval)
    }.also {
        currentTimer = it
    }
}
