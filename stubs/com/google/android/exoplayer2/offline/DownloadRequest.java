/*
 * Stand-in for ExoPlayer (a media player library no reachable registry serves): only what this
 * project calls.
 */
package com.google.android.exoplayer2.offline;

import android.net.Uri;
import androidx.annotation.Nullable;
import java.util.List;

public final class DownloadRequest {
  public final String id;
  public final Uri uri;
  @Nullable public final String mimeType;
  public final List<StreamKey> streamKeys;
  @Nullable public final byte[] keySetId;
  @Nullable public final String customCacheKey;

  public DownloadRequest(String id, Uri uri, @Nullable String mimeType, List<StreamKey> streamKeys,
      @Nullable byte[] keySetId, @Nullable String customCacheKey) {
    this.id = id;
    this.uri = uri;
    this.mimeType = mimeType;
    this.streamKeys = streamKeys;
    this.keySetId = keySetId;
    this.customCacheKey = customCacheKey;
  }
}
