/*
 * Robolectric tests for two top-level functions. initBuglyWithStrategy must leave CrashReport
 * holding the given app ID, with Beta's automatic upgrade check and APK info turned off.
 * getProcessName is tried on the test JVM's own pid.
 */
package com.sytatia

import com.tencent.bugly.beta.Beta
import com.tencent.bugly.crashreport.CrashReport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SytaTiaModuleTest {

  @Test
  fun initBuglyWithStrategyStartsBuglyWithTheAppIdAndNoUpgradePrompt() {
    initBuglyWithStrategy(RuntimeEnvironment.getApplication(), "bugly-app-id", true)
    assertEquals("bugly-app-id", CrashReport.getAppID())
    assertFalse(Beta.autoCheckUpgrade)
    assertFalse(Beta.canShowApkInfo)
  }

  @Test
  fun getProcessNameReadsTheCmdlineOfALivePid() {
    val pid = ProcessHandle.current().pid().toInt()
    val name = getProcessName(pid)!!
    assertTrue(name, name.startsWith("/") || name.contains("java"))
    // A code above 32 means the name ends in neither a space nor a control character such as NUL.
    assertTrue(name.last().code > 32)
  }
}
