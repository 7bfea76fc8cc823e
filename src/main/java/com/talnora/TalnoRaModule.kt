/*
 * Gives JavaScript the TalnoRa module for starting WeChat and Alipay payments. Each method needs a
 * current activity and passes the promise to a pay listener. In every outcome the promise is
 * resolved, never rejected, with a map whose condition holds a PayResultCondition ordinal and
 * whose message holds failure details. JavaScript must therefore read condition to tell success
 * from failure or cancel.
 */
package com.talnora

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.jpay.wxpay.JPay

class TalnoRaModule(val reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {

  override fun getName(): String {
    return "TalnoRa"
  }

  @ReactMethod
  fun wxPay(payParameters: ReadableMap, promise: Promise) {
    // Payment needs a current activity. Without one, no payment is started and the result is FAIL.
    reactContext.currentActivity?.let { activity ->
      JPay.getIntance(activity)
        .toWxPay(
          payParameters.getString(K_APP_ID),
          payParameters.getString(K_PARTNER_ID),
          payParameters.getString(K_PREPAY_ID),
          payParameters.getString(K_NONCESTR),
          payParameters.getString(K_TIME_STAMP),
          payParameters.getString(K_SIGN),
          object : JPay.WxPayListener {
            override fun onPaySuccess() {
              promise.resolve(Arguments.createMap().apply {
                putInt(K_CONDITION, PayResultCondition.SUCCESSFUL.ordinal)
              })
            }

            // The SDK code and text are joined with one space, so code -1 with text "failed"
            // becomes "-1 failed".
            override fun onPayError(error_code: Int, error_msg: String) {
              promise.resolve(Arguments.createMap().apply {
                putInt(K_CONDITION, PayResultCondition.FAIL.ordinal)
                putString(K_MESSAGE, "$error_code $error_msg")
              })
            }

            // A cancel carries no message, only condition 2.
            override fun onPayCancel() {
              promise.resolve(Arguments.createMap().apply {
                putInt(K_CONDITION, PayResultCondition.CANCEL.ordinal)
              })
            }
          })
    } ?: promise.resolve(Arguments.createMap().apply {
      putInt(K_CONDITION, PayResultCondition.FAIL.ordinal)
      putString(K_MESSAGE, "no current activity")
    })
  }

  /**
   * This method follows the same result contract as wxPay. The orderInfo string is passed to the
   * Alipay JPay class without any checks.
   */
  @ReactMethod
  fun aliPay(orderInfo: String, promise: Promise) {
    reactContext.currentActivity?.let { activity ->
      com.talnora.alipay.JPay.getIntance(activity)
        .toAliPay(
          orderInfo,
          object : com.talnora.alipay.JPay.AliPayListener {
            override fun onPaySuccess() {
              promise.resolve(Arguments.createMap().apply {
                putInt(K_CONDITION, PayResultCondition.SUCCESSFUL.ordinal)
              })
            }

            override fun onPayError(error_code: Int, error_msg: String) {
              promise.resolve(Arguments.createMap().apply {
                putInt(K_CONDITION, PayResultCondition.FAIL.ordinal)
                putString(K_MESSAGE, "$error_code $error_msg")
              })
            }

            override fun onPayCancel() {
              promise.resolve(Arguments.createMap().apply {
                putInt(K_CONDITION, PayResultCondition.CANCEL.ordinal)
              })
            }
          })
    } ?: promise.resolve(Arguments.createMap().apply {
      putInt(K_CONDITION, PayResultCondition.FAIL.ordinal)
      putString(K_MESSAGE, "no current activity")
    })
  }

  /**
   * These key strings form the contract with JavaScript: six name the fields that wxPay expects
   * and two name the fields of every result map.
   */
  companion object {

    const val K_APP_ID = "appid"
    const val K_PARTNER_ID = "partnerid"
    const val K_PREPAY_ID = "prepayid"
    const val K_NONCESTR = "noncestr"
    const val K_TIME_STAMP = "timestamp"
    const val K_SIGN = "sign"
    const val K_CONDITION = "condition"
    const val K_MESSAGE = "message"
  }

}
