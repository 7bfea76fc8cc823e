/*
 * Initialises Bugly crash reporting with automatic upgrade checks and APK info display turned off.
 * Reports upload only when the current process name, read from the first line of
 * /proc/<pid>/cmdline, equals the package name or cannot be read.
 */
package com.sytatia

import android.content.Context
import android.os.Process
import android.text.TextUtils
import com.tencent.bugly.Bugly
import com.tencent.bugly.beta.Beta
import com.tencent.bugly.crashreport.CrashReport
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException

fun initBuglyWithStrategy(context: Context, appId: String, isDebug: Boolean) {
  val packageName = context.packageName
  val processName = getProcessName(Process.myPid())
  val strategy = CrashReport.UserStrategy(context)
  // Only report from the main process
  strategy.setUploadProcess(processName == null || processName == packageName)
  Beta.autoCheckUpgrade = false
  Beta.canShowApkInfo = false
  Bugly.init(context, appId, isDebug, strategy)
}

fun getProcessName(pid: Int): String? {
  var reader: BufferedReader? = null
  var processName: String? = null
  try {
    reader = BufferedReader(FileReader("/proc/$pid/cmdline"))
    processName = reader.readLine()
    if (!TextUtils.isEmpty(processName)) {
      // cmdline pads the name with NUL characters, which are at or below ' ', so this trim strips
      // them.
      processName = processName!!.trim { it <= ' ' }
    }
  } catch (throwable: Throwable) {
    throwable.printStackTrace()
    // Any read failure gives null, and initBuglyWithStrategy then still allows upload.
    return null
  } finally {
    try {
      reader?.close()
    } catch (exception: IOException) {
      exception.printStackTrace()
    }

  }
  return processName
}
