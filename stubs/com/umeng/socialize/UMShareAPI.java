/*
 * Stand-in for the Umeng share SDK's entry point (a share and sign-in service no registry here
 * serves). Whether a platform's app is installed is asked of the PackageManager. No sign-in service
 * can be reached: getPlatformInfo answers "not signed in" unless a test's own call to
 * setSignInResult gives the user info to answer with.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import com.umeng.socialize.bean.SHARE_MEDIA;
import java.util.Map;

public class UMShareAPI {
  public static final int ACTION_DELETE = 1;
  public static final int ACTION_GET_PROFILE = 2;

  private static UMShareAPI instance;
  private static Map<String, String> signInResult;

  private UMShareConfig shareConfig = new UMShareConfig();

  private UMShareAPI() {}

  public static synchronized UMShareAPI get(Context context) {
    if (instance == null) {
      instance = new UMShareAPI();
    }
    return instance;
  }

  /** For tests only: the user info the next sign-ins answer with; null answers "not signed in". */
  public static void setSignInResult(Map<String, String> userInfo) {
    signInResult = userInfo;
  }

  public void setShareConfig(UMShareConfig config) {
    shareConfig = config;
  }

  public UMShareConfig getShareConfig() {
    return shareConfig;
  }

  public boolean isInstall(Activity activity, SHARE_MEDIA media) {
    return isInstalled(activity, media);
  }

  static boolean isInstalled(Context context, SHARE_MEDIA media) {
    try {
      context.getPackageManager().getPackageInfo(media.getAppPackage(), 0);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  public void getPlatformInfo(Activity activity, SHARE_MEDIA media, UMAuthListener listener) {
    listener.onStart(media);
    if (signInResult == null) {
      listener.onError(media, ACTION_GET_PROFILE, new Throwable("not signed in"));
    } else {
      listener.onComplete(media, ACTION_GET_PROFILE, signInResult);
    }
  }

  public void deleteOauth(Activity activity, SHARE_MEDIA media, UMAuthListener listener) {
    listener.onStart(media);
    listener.onComplete(media, ACTION_DELETE, null);
  }
}
