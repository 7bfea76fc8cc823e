/*
 * Keeps one injected Activity and shows long toasts with it; injectActivityContext must run before
 * either showToast.
 */
package com.selrirel.util

import android.app.Activity
import android.widget.Toast

lateinit var activityContext: Activity

fun injectActivityContext(context: Activity) {
    activityContext = context
}

fun showToast(messageId: Int) {
    showToast(activityContext.getString(messageId))
}

fun showToast(message: String) {
    Toast.makeText(activityContext, message, Toast.LENGTH_LONG).show()
}
