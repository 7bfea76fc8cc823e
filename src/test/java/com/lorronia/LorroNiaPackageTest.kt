/*
 * Builds an RnHost and checks that the module it registers under the name LorroNia is a
 * LorroNiaModule.
 */
package com.lorronia

import com.selrirel.host.RnHost
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LorroNiaPackageTest {

  @Test
  fun thePackageGivesTheLorroNiaModule() {
    assertTrue(RnHost().modules["LorroNia"] is LorroNiaModule)
  }
}
