/*
 * Stand-in for ExoPlayer (a media player library no reachable registry serves): only what this
 * project calls.
 */
package com.google.android.exoplayer2;

public interface PlaybackPreparer {
  void preparePlayback();
}
