/*
 * Stand-in for the Alipay SDK's PayTask (a billing service no registry here serves). No payment
 * can be made: payV2 answers status 4000, not paid, unless a test's own call to setResult sets the
 * status and memo to answer with.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import java.util.HashMap;
import java.util.Map;

public class PayTask {
  private static String resultStatus = "4000";
  private static String memo = "not paid";

  public PayTask(Activity activity) {}

  /** For tests only. */
  public static void setResult(String status, String resultMemo) {
    resultStatus = status;
    memo = resultMemo;
  }

  public Map<String, String> payV2(String orderInfo, boolean showLoading) {
    Map<String, String> result = new HashMap<>();
    result.put("resultStatus", resultStatus);
    result.put("memo", memo);
    result.put("result", "");
    return result;
  }
}
