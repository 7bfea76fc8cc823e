/*
 * Stand-in for the WeChat pay wrapper JPay (a billing service no registry here serves). No payment
 * can be made: toWxPay answers error -1, not paid, on the main thread, unless a test's own call to
 * setResult sets the WeChat code (0 paid, -2 cancelled, other an error) and text.
 */
package com.jpay.wxpay;

import android.app.Activity;

public class JPay {
  public interface WxPayListener {
    void onPaySuccess();

    void onPayError(int error_code, String error_msg);

    void onPayCancel();
  }

  private static int resultCode = -1;
  private static String resultMessage = "not paid";

  private final Activity activity;

  private JPay(Activity activity) {
    this.activity = activity;
  }

  public static JPay getIntance(Activity activity) {
    return new JPay(activity);
  }

  /** For tests only. */
  public static void setResult(int code, String message) {
    resultCode = code;
    resultMessage = message;
  }

  public void toWxPay(String appId, String partnerId, String prepayId, String nonceStr,
      String timeStamp, String sign, WxPayListener listener) {
    int code = resultCode;
    String message = resultMessage;
    activity.runOnUiThread(() -> {
      if (code == 0) {
        listener.onPaySuccess();
      } else if (code == -2) {
        listener.onPayCancel();
      } else {
        listener.onPayError(code, message);
      }
    });
  }
}
