/*
 * Stand-in for ExoPlayer (a media player library no reachable registry serves): only what this
 * project calls.
 */
package com.google.android.exoplayer2.mediacodec;

import androidx.annotation.Nullable;

public abstract class MediaCodecRenderer {
  public static class DecoderInitializationException extends Exception {
    public final String mimeType;
    public final boolean secureDecoderRequired;
    @Nullable public final MediaCodecInfo codecInfo;

    public DecoderInitializationException(String mimeType, boolean secureDecoderRequired,
        @Nullable MediaCodecInfo codecInfo, @Nullable Throwable cause) {
      super("Decoder init failed: " + mimeType, cause);
      this.mimeType = mimeType;
      this.secureDecoderRequired = secureDecoderRequired;
      this.codecInfo = codecInfo;
    }
  }
}
