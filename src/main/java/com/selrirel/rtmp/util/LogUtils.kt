/*
 * Writes debug and info messages to Logcat under one fixed tag.
 */
package com.selrirel.rtmp.util

import android.util.Log

object LogUtils {
    private const val TAG = "SelriRel"

    @JvmStatic
    fun d(message: String) {
        Log.d(TAG, message)
    }

    @JvmStatic
    fun i(message: String) {
        Log.i(TAG, message)
    }
}
