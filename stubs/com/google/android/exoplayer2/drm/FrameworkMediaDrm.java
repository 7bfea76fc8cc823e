/*
 * Stand-in for ExoPlayer (a media player library no reachable registry serves): only what this
 * project calls.
 * Asks the platform's MediaDrm whether it supports the scheme.
 */
package com.google.android.exoplayer2.drm;

import android.media.MediaDrm;
import java.util.UUID;

public final class FrameworkMediaDrm {
  private FrameworkMediaDrm() {}

  public static boolean isCryptoSchemeSupported(UUID uuid) {
    try {
      return MediaDrm.isCryptoSchemeSupported(uuid);
    } catch (RuntimeException e) {
      return false;
    }
  }
}
