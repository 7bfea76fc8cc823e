/*
 * Stand-in for ExoPlayer (a media player library no reachable registry serves): only what this
 * project calls.
 */
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
  public static final int TYPE_SOURCE = 0;
  public static final int TYPE_RENDERER = 1;

  public final int type;

  private ExoPlaybackException(int type, Exception cause) {
    super(cause);
    this.type = type;
  }

  /**
   * Accepts any Exception, while ExoPlayer's createForSource accepts only an IOException.
   */
  public static ExoPlaybackException createForSource(Exception cause) {
    return new ExoPlaybackException(TYPE_SOURCE, cause);
  }

  public static ExoPlaybackException createForRenderer(Exception cause) {
    return new ExoPlaybackException(TYPE_RENDERER, cause);
  }

  public Exception getSourceException() {
    if (type != TYPE_SOURCE) throw new IllegalStateException();
    return (Exception) getCause();
  }

  public Exception getRendererException() {
    if (type != TYPE_RENDERER) throw new IllegalStateException();
    return (Exception) getCause();
  }
}
