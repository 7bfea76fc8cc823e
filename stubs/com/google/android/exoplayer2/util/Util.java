/*
 * Stand-in for ExoPlayer (a media player library no reachable registry serves): only what this
 * project calls.
 */
package com.google.android.exoplayer2.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.security.NetworkSecurityPolicy;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;

public final class Util {
  public static final int SDK_INT = Build.VERSION.SDK_INT;

  private Util() {}

  /** The content type from the override extension, or else from the end of the URI's path. */
  public static int inferContentType(Uri uri, @Nullable String overrideExtension) {
    String name = overrideExtension == null || overrideExtension.isEmpty()
        ? String.valueOf(uri.getPath()) : "." + overrideExtension;
    name = name.toLowerCase();
    if (name.endsWith(".mpd")) return C.TYPE_DASH;
    if (name.endsWith(".m3u8")) return C.TYPE_HLS;
    if (name.endsWith(".ism") || name.endsWith(".isml") || name.endsWith(".ism/manifest")) return C.TYPE_SS;
    return C.TYPE_OTHER;
  }

  @Nullable
  public static String getAdaptiveMimeTypeForContentType(int contentType) {
    switch (contentType) {
      case C.TYPE_DASH:
        return "application/dash+xml";
      case C.TYPE_HLS:
        return "application/x-mpegURL";
      case C.TYPE_SS:
        return "application/vnd.ms-sstr+xml";
      default:
        return null;
    }
  }

  /** False when an item is plain http to a host that the network security policy closes. */
  public static boolean checkCleartextTrafficPermitted(MediaItem... mediaItems) {
    for (MediaItem item : mediaItems) {
      Uri uri = item.playbackProperties == null ? null : item.playbackProperties.uri;
      if (uri != null && "http".equals(uri.getScheme())
          && !NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(uri.getHost())) {
        return false;
      }
    }
    return true;
  }

  /** Asks for storage access when a local item needs it; true when a request was made. */
  public static boolean maybeRequestReadExternalStoragePermission(Activity activity, MediaItem... mediaItems) {
    if (SDK_INT < 23 || SDK_INT >= 33) return false;
    for (MediaItem item : mediaItems) {
      Uri uri = item.playbackProperties == null ? null : item.playbackProperties.uri;
      String scheme = uri == null ? null : uri.getScheme();
      if (uri != null && (scheme == null || "file".equals(scheme))
          && activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
              != PackageManager.PERMISSION_GRANTED) {
        activity.requestPermissions(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
        return true;
      }
    }
    return false;
  }
}
