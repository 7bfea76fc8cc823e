/*
 * Stand-in for ExoPlayer (a media player library no reachable registry serves): only what this
 * project calls.
 */
package com.google.android.exoplayer2.offline;

public final class StreamKey {
  public final int groupIndex;
  public final int trackIndex;

  public StreamKey(int groupIndex, int trackIndex) {
    this.groupIndex = groupIndex;
    this.trackIndex = trackIndex;
  }
}
