/*
 * Drives the TalnoRa native module through an RnHost and checks how wxPay and aliPay turn payment
 * results into a map. The results are set through JPay.setResult and PayTask.setResult, and the
 * map holds a numeric condition and, when not paid, a message made of the code and its text.
 */
package com.talnora

import com.alipay.sdk.app.PayTask
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReadableMap
import com.jpay.wxpay.JPay
import com.selrirel.host.RnHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TalnoRaModuleTest {
  private val host = RnHost()
  private val order = JavaOnlyMap.of("appid", "wx1", "partnerid", "p", "prepayid", "pp", "noncestr", "n",
    "timestamp", "1700000000", "sign", "s")

  /**
   * Both results are static and outlive a test, so each test ends by putting back the unpaid
   * results (JPay -1, PayTask 4000) that the first assertions of each test expect.
   */
  @After
  fun tearDown() {
    JPay.setResult(-1, "not paid")
    PayTask.setResult("4000", "not paid")
  }

  private fun pay(method: String, arg: Any): ReadableMap =
    host.callForPromise("TalnoRa", method, arg).value as ReadableMap

  @Test
  fun wxPayResolvesEachOutcomeWithItsCondition() {
    val unpaid = pay("wxPay", order)
    assertEquals(PayResultCondition.FAIL.ordinal, unpaid.getInt("condition"))
    assertEquals("-1 not paid", unpaid.getString("message"))
    JPay.setResult(0, "")
    val paid = pay("wxPay", order)
    assertEquals(0, paid.getInt("condition"))
    assertFalse(paid.hasKey("message"))
    // Traced outcomes: JPay 0 gives condition 0 and no message key, -2 gives condition 2, and -1
    // with "not paid" gives FAIL with the message "-1 not paid".
    JPay.setResult(-2, "")
    assertEquals(2, pay("wxPay", order).getInt("condition"))
  }

  @Test
  fun aliPayMapsTheResultStatus() {
    // Alipay status 9000 gives condition 0 and 6001 gives 2, while 4000 gives 1 with the message
    // "4000 not paid".
    val unpaid = pay("aliPay", "order=1")
    assertEquals(1, unpaid.getInt("condition"))
    assertEquals("4000 not paid", unpaid.getString("message"))
    PayTask.setResult("9000", "")
    assertEquals(0, pay("aliPay", "order=1").getInt("condition"))
    PayTask.setResult("6001", "user cancelled")
    assertEquals(2, pay("aliPay", "order=1").getInt("condition"))
    PayTask.setResult("6002", "network error")
    assertEquals("6002 network error", pay("aliPay", "order=1").getString("message"))
  }
}
