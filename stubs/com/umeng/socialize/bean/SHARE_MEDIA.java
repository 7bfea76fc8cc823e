/*
 * Stand-in for the Umeng share SDK's platform list: the platforms this project uses, each with the
 * package of the app that shares to it.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
  QQ("com.tencent.mobileqq"),
  WEIXIN("com.tencent.mm"),
  DINGTALK("com.alibaba.android.rimet");

  private final String appPackage;

  SHARE_MEDIA(String appPackage) {
    this.appPackage = appPackage;
  }

  public String getAppPackage() {
    return appPackage;
  }
}
