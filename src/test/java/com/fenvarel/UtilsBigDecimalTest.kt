/*
 * Checks UtilsBigDecimal's helpers with exact double equality (delta 0.0). The add, sub and mul
 * results must come out cut toward zero, and each divN is pinned to its own rounding at four
 * places.
 */
package com.fenvarel

import org.junit.Assert.assertEquals
import org.junit.Test

class UtilsBigDecimalTest {

  @Test
  fun addSubAndMulTruncateTheDecimalValuesTowardZero() {
    assertEquals(0.3, UtilsBigDecimal.add(0.1, 0.2), 0.0)
    assertEquals(0.8, UtilsBigDecimal.add(0.1, 0.7), 0.0)
    assertEquals(0.2, UtilsBigDecimal.sub(0.3, 0.1), 0.0)
    assertEquals(0.1, UtilsBigDecimal.sub(1.0, 0.9), 0.0)
    assertEquals(0.7, UtilsBigDecimal.mul(0.7, 1.0, 2), 0.0)
    // -1.23456 cut to two places gives -1.23, not -1.24, so mul drops digits toward zero for
    // negatives too.
    assertEquals(-1.23, UtilsBigDecimal.mul(-1.23456, 1.0, 2), 0.0)
  }

  @Test
  fun divisionsRoundByTheirOwnMode() {
    // On -1 / 3, div1 and div4 give -0.3334 while div3 gives -0.3333, which tells their modes
    // apart.
    assertEquals(-0.3334, UtilsBigDecimal.div1(-1.0, 3.0), 0.0)
    assertEquals(0.3333, UtilsBigDecimal.div2(1.0, 3.0), 0.0)
    assertEquals(7.0, UtilsBigDecimal.div2(0.7, 0.1), 0.0)
    assertEquals(-0.3333, UtilsBigDecimal.div3(-1.0, 3.0), 0.0)
    assertEquals(-0.3334, UtilsBigDecimal.div4(-1.0, 3.0), 0.0)
    assertEquals(0.6667, UtilsBigDecimal.div5(2, 3), 0.0)
    assertEquals(0.2468, UtilsBigDecimal.div5(1234, 5000), 0.0)
    // The exact quotients 0.00015 and 0.00025 both end on a half, so these two lines fix how div6
    // and div7 break a tie.
    assertEquals(0.0001, UtilsBigDecimal.div6(1.5, 10000.0), 0.0)
    assertEquals(0.0002, UtilsBigDecimal.div7(2.5, 10000.0), 0.0)
    assertEquals(0.125, UtilsBigDecimal.div8(1.0, 8.0), 0.0)
  }

  @Test(expected = ArithmeticException::class)
  fun div8ThrowsWhenTheQuotientNeedsMorePlaces() {
    UtilsBigDecimal.div8(1.0, 3.0)
  }

  @Test(expected = ArithmeticException::class)
  fun aZeroDivisorThrows() {
    UtilsBigDecimal.div5(1, 0)
  }
}
