/*
 * Stand-in for ExoPlayer (a media player library no reachable registry serves): only what this
 * project calls.
 */
package com.google.android.exoplayer2;

import android.net.Uri;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.offline.StreamKey;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public final class MediaItem {
  public final String mediaId;
  public final PlaybackProperties playbackProperties;

  private MediaItem(String mediaId, @Nullable PlaybackProperties playbackProperties) {
    this.mediaId = mediaId;
    this.playbackProperties = playbackProperties;
  }

  public Builder buildUpon() {
    Builder builder = new Builder().setMediaId(mediaId);
    if (playbackProperties != null) {
      builder.setUri(playbackProperties.uri).setMimeType(playbackProperties.mimeType)
          .setCustomCacheKey(playbackProperties.customCacheKey).setStreamKeys(playbackProperties.streamKeys);
      if (playbackProperties.drmConfiguration != null) {
        builder.drmUuid = playbackProperties.drmConfiguration.uuid;
        builder.drmKeySetId = playbackProperties.drmConfiguration.keySetId;
      }
    }
    return builder;
  }

  public static final class Builder {
    private String mediaId;
    @Nullable private Uri uri;
    @Nullable private String mimeType;
    @Nullable private String customCacheKey;
    private List<StreamKey> streamKeys = Collections.emptyList();
    /**
     * Unlike ExoPlayer's Builder, this stub has no setDrmUuid. Only buildUpon copies a UUID in, so
     * a fresh Builder always builds items without DRM.
     */
    @Nullable private UUID drmUuid;
    @Nullable private byte[] drmKeySetId;

    public Builder setMediaId(String mediaId) {
      this.mediaId = mediaId;
      return this;
    }

    public Builder setUri(@Nullable Uri uri) {
      this.uri = uri;
      return this;
    }

    public Builder setMimeType(@Nullable String mimeType) {
      this.mimeType = mimeType;
      return this;
    }

    public Builder setCustomCacheKey(@Nullable String customCacheKey) {
      this.customCacheKey = customCacheKey;
      return this;
    }

    public Builder setStreamKeys(@Nullable List<StreamKey> streamKeys) {
      this.streamKeys = streamKeys == null ? Collections.emptyList() : streamKeys;
      return this;
    }

    public Builder setDrmKeySetId(@Nullable byte[] keySetId) {
      this.drmKeySetId = keySetId;
      return this;
    }

    public MediaItem build() {
      PlaybackProperties properties = null;
      if (uri != null) {
        DrmConfiguration drm = drmUuid == null ? null : new DrmConfiguration(drmUuid, drmKeySetId);
        properties = new PlaybackProperties(uri, mimeType, drm, customCacheKey, streamKeys);
      }
      return new MediaItem(mediaId != null ? mediaId : (uri != null ? uri.toString() : ""), properties);
    }
  }

  public static final class PlaybackProperties {
    public final Uri uri;
    @Nullable public final String mimeType;
    @Nullable public final DrmConfiguration drmConfiguration;
    @Nullable public final String customCacheKey;
    public final List<StreamKey> streamKeys;

    PlaybackProperties(Uri uri, @Nullable String mimeType, @Nullable DrmConfiguration drmConfiguration,
        @Nullable String customCacheKey, List<StreamKey> streamKeys) {
      this.uri = uri;
      this.mimeType = mimeType;
      this.drmConfiguration = drmConfiguration;
      this.customCacheKey = customCacheKey;
      this.streamKeys = streamKeys;
    }
  }

  public static final class DrmConfiguration {
    public final UUID uuid;
    @Nullable public final byte[] keySetId;

    DrmConfiguration(UUID uuid, @Nullable byte[] keySetId) {
      this.uuid = uuid;
      this.keySetId = keySetId;
    }
  }
}
