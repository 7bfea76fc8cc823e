/*
 * Stand-in for the Umeng share SDK's configuration object.
 */
package com.umeng.socialize;

public class UMShareConfig {
  private boolean needAuthOnGetUserInfo;

  public UMShareConfig isNeedAuthOnGetUserInfo(boolean need) {
    needAuthOnGetUserInfo = need;
    return this;
  }

  public boolean isNeedAuthOnGetUserInfo() {
    return needAuthOnGetUserInfo;
  }
}
