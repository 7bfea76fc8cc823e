package com.fenvarel

import java.math.BigDecimal

/**
 * Decimal calculation tool class
 * Description ：The divisor cannot be 0.
 */
object UtilsBigDecimal {
    // Number of decimal points
    const val DECIMAL_POINT_NUMBER = 4

    /**
     * Precise addition of two types of data
     *
     * @return result
     */
    @JvmStatic
    fun add(d1: Double, d2: Double): Double {
        // BigDecimal.valueOf takes the shortest decimal that names the Double, so 0.1 + 0.7 sums to
        // exactly 0.8 before ROUND_DOWN at 4 places.
        return BigDecimal.valueOf(d1).add(BigDecimal.valueOf(d2)).setScale(DECIMAL_POINT_NUMBER, BigDecimal.ROUND_DOWN).toDouble()
    }

    /**
     * Precise subtraction for two types of data
     *
     * @return result
     */
    @JvmStatic
    fun sub(d1: Double, d2: Double): Double {
        return BigDecimal.valueOf(d1).subtract(BigDecimal.valueOf(d2)).setScale(DECIMAL_POINT_NUMBER, BigDecimal.ROUND_DOWN).toDouble()
    }

    /**
     * Precise multiplication of two types of data
     *
     * @return result
     */
    @JvmStatic
    fun mul(d1: Double, d2: Double, decimalPoint: Int): Double {
        // Scale comes from the caller instead of DECIMAL_POINT_NUMBER. ROUND_DOWN truncates toward
        // zero, so -1.23456 at 2 places gives -1.23.
        return BigDecimal.valueOf(d1).multiply(BigDecimal.valueOf(d2)).setScale(decimalPoint, BigDecimal.ROUND_DOWN).toDouble()
    }

    /**
     * Precise division of two types of data.The divisor cannot be 0
     *
     * @return result
     */
    @JvmStatic
    fun div1(d1: Double, d2: Double): Double {
        // ROUND_UP moves away from zero and ROUND_CEILING in div3 moves toward positive infinity,
        // so -1/3 gives -0.3334 here but -0.3333 in div3. A zero divisor throws
        // ArithmeticException in every div.
        return BigDecimal.valueOf(d1).divide(BigDecimal.valueOf(d2), DECIMAL_POINT_NUMBER, BigDecimal.ROUND_UP).toDouble()
    }

    /**
     * Precise division of two types of data.The divisor cannot be 0
     *
     * @return result
     */
    @JvmStatic
    fun div2(d1: Double, d2: Double): Double {
        return BigDecimal.valueOf(d1).divide(BigDecimal.valueOf(d2), DECIMAL_POINT_NUMBER, BigDecimal.ROUND_DOWN).toDouble()
    }

    /**
     * Precise division of two types of data.The divisor cannot be 0
     *
     * @return result
     */
    @JvmStatic
    fun div3(d1: Double, d2: Double): Double {
        return BigDecimal.valueOf(d1).divide(BigDecimal.valueOf(d2), DECIMAL_POINT_NUMBER, BigDecimal.ROUND_CEILING).toDouble()
    }

    /**
     * Precise division of two types of data.The divisor cannot be 0
     *
     * @return result
     */
    @JvmStatic
    fun div4(d1: Double, d2: Double): Double {
        return BigDecimal.valueOf(d1).divide(BigDecimal.valueOf(d2), DECIMAL_POINT_NUMBER, BigDecimal.ROUND_FLOOR).toDouble()
    }

    /**
     * Precise division of two long values.The divisor cannot be 0
     *
     * @return result
     */
    @JvmStatic
    fun div5(d1: Long, d2: Long): Double {
        // Long inputs convert exactly, so only the 4-place half-up rounding applies: 2/3 gives
        // 0.6667.
        return BigDecimal(d1).divide(BigDecimal(d2), DECIMAL_POINT_NUMBER, BigDecimal.ROUND_HALF_UP).toDouble()
    }

    /**
     * Precise division of two types of data.The divisor cannot be 0
     *
     * @return result
     */
    @JvmStatic
    fun div6(d1: Double, d2: Double): Double {
        return BigDecimal.valueOf(d1).divide(BigDecimal.valueOf(d2), DECIMAL_POINT_NUMBER, BigDecimal.ROUND_HALF_DOWN).toDouble()
    }

    /**
     * Precise division of two types of data.The divisor cannot be 0
     *
     * @return result
     */
    @JvmStatic
    fun div7(d1: Double, d2: Double): Double {
        return BigDecimal.valueOf(d1).divide(BigDecimal.valueOf(d2), DECIMAL_POINT_NUMBER, BigDecimal.ROUND_HALF_EVEN).toDouble()
    }

    /**
     * Precise division of two types of data.The divisor cannot be 0
     *
     * @return result
     */
    @JvmStatic
    fun div8(d1: Double, d2: Double): Double {
        // ROUND_UNNECESSARY throws ArithmeticException when the quotient needs more than 4 places,
        // as with 1/3; 1/8 returns 0.125.
        return BigDecimal.valueOf(d1).divide(BigDecimal.valueOf(d2), DECIMAL_POINT_NUMBER, BigDecimal.ROUND_UNNECESSARY).toDouble()
    }
}
