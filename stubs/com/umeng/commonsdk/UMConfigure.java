/*
 * Stand-in for the Umeng common SDK (a cloud service no registry here serves): it keeps the log
 * switch, and sends nothing anywhere.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
  public static final int DEVICE_TYPE_PHONE = 1;

  private static boolean logEnabled;

  public static void init(Context context, String key, String channel, int deviceType, String pushSecret) {}

  public static void setLogEnabled(boolean enabled) {
    logEnabled = enabled;
  }

  public static boolean isLogEnabled() {
    return logEnabled;
  }
}
