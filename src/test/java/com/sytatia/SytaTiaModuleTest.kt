package com.sytatia

import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class SytaTiaModuleTest {

  @Test
  fun getProcessNameReadsTheCmdlineOfALivePid() {
    val pid = ProcessHandle.current().pid().toInt()
    val name = getProcessName(pid)!!
    assertTrue(name, name.startsWith("/") || name.contains("java"))
    assertTrue(name.last().code > 32)
  }

  @Test
  fun getProcessNameOfAMissingPidIsNull() {
    assertNull(getProcessName(Int.MAX_VALUE))
  }
}
