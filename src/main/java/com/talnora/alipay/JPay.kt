package com.talnora.alipay

import android.app.Activity
import com.alipay.sdk.app.PayTask

/**
 * Hands an Alipay order to PayTask off the main thread and reports its result status on the main
 * thread: 9000 paid, 6001 cancelled, anything else an error with that code and the memo.
 */
class JPay private constructor(private val activity: Activity) {

  interface AliPayListener {
    fun onPaySuccess()
    fun onPayError(error_code: Int, error_msg: String)
    fun onPayCancel()
  }

  fun toAliPay(orderInfo: String, listener: AliPayListener) {
    Thread {
      val result = PayTask(activity).payV2(orderInfo, true)
      val status = result[K_RESULT_STATUS]
      activity.runOnUiThread {
        when (status) {
          STATUS_SUCCESS -> listener.onPaySuccess()
          STATUS_CANCEL -> listener.onPayCancel()
          else -> listener.onPayError(status?.toIntOrNull() ?: -1, result[K_MEMO] ?: "")
        }
      }
    }.start()
  }

  companion object {
    const val K_RESULT_STATUS = "resultStatus"
    const val K_MEMO = "memo"
    const val STATUS_SUCCESS = "9000"
    const val STATUS_CANCEL = "6001"

    @JvmStatic
    fun getIntance(activity: Activity): JPay = JPay(activity)
  }
}
