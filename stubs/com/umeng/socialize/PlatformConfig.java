/*
 * Stand-in for the Umeng share SDK's platform accounts: it keeps the key and secret set per
 * platform.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;
import java.util.EnumMap;
import java.util.Map;

public class PlatformConfig {
  private static final Map<SHARE_MEDIA, String[]> accounts = new EnumMap<>(SHARE_MEDIA.class);

  public static void setQQZone(String appId, String appKey) {
    accounts.put(SHARE_MEDIA.QQ, new String[] {appId, appKey});
  }

  public static void setWeixin(String appId, String appSecret) {
    accounts.put(SHARE_MEDIA.WEIXIN, new String[] {appId, appSecret});
  }

  public static void setDing(String appKey) {
    accounts.put(SHARE_MEDIA.DINGTALK, new String[] {appKey, null});
  }

  /** The key and secret set for the platform, or null. */
  public static String[] getAccount(SHARE_MEDIA media) {
    return accounts.get(media);
  }
}
