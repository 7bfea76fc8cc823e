/*
 * Stand-in for ExoPlayer (a media player library no reachable registry serves): only what this
 * project calls.
 * The playlist, position and play/pause state are kept here; the current item is played by
 * android.media.MediaPlayer, whose errors reach the listeners as source errors.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.MediaSourceFactory;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer implements Player {
  private final Context context;
  private final List<EventListener> listeners = new ArrayList<>();
  private final List<MediaItem> mediaItems = new ArrayList<>();
  private MediaPlayer mediaPlayer;
  private boolean prepared;
  private boolean playWhenReady;
  private int state = STATE_IDLE;
  private int windowIndex;
  private long positionMs;

  private SimpleExoPlayer(Context context) {
    this.context = context;
  }

  public static final class Builder {
    private final Context context;

    /**
     * The renderers factory is dropped here, and setMediaSourceFactory ignores its factory,
     * whereas ExoPlayer's builder uses both to build the player.
     */
    public Builder(Context context, RenderersFactory renderersFactory) {
      this.context = context;
    }

    public Builder setMediaSourceFactory(MediaSourceFactory mediaSourceFactory) {
      return this;
    }

    public SimpleExoPlayer build() {
      return new SimpleExoPlayer(context);
    }
  }

  @Override
  public void addListener(EventListener listener) {
    listeners.add(listener);
  }

  /**
   * Ignores both arguments, unlike ExoPlayer, which applies the attributes and, if asked, manages
   * audio focus.
   */
  public void setAudioAttributes(AudioAttributes audioAttributes, boolean handleAudioFocus) {}

  @Override
  public boolean getPlayWhenReady() {
    return playWhenReady;
  }

  @Override
  public void setPlayWhenReady(boolean playWhenReady) {
    this.playWhenReady = playWhenReady;
    if (mediaPlayer != null && prepared) {
      if (playWhenReady) mediaPlayer.start(); else mediaPlayer.pause();
    }
  }

  public int getCurrentWindowIndex() {
    return windowIndex;
  }

  public long getContentPosition() {
    return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : positionMs;
  }

  public void seekTo(int windowIndex, long positionMs) {
    this.windowIndex = windowIndex;
    this.positionMs = positionMs == C.TIME_UNSET ? 0 : positionMs;
    if (mediaPlayer != null && prepared) mediaPlayer.seekTo((int) this.positionMs);
  }

  public void setMediaItems(List<MediaItem> items, boolean resetPosition) {
    mediaItems.clear();
    mediaItems.addAll(items);
    if (resetPosition || windowIndex >= items.size()) {
      windowIndex = 0;
      positionMs = 0;
    }
    // Releasing here leaves the player idle until prepare() is called again, whereas ExoPlayer
    // goes on to prepare the new items on a player that is already prepared.
    releaseMediaPlayer();
    setState(STATE_IDLE);
  }

  public void prepare() {
    if (mediaItems.isEmpty() || mediaPlayer != null) return;
    MediaItem item = mediaItems.get(windowIndex);
    mediaPlayer = new MediaPlayer();
    mediaPlayer.setOnPreparedListener(player -> {
      prepared = true;
      if (positionMs > 0) player.seekTo((int) positionMs);
      if (playWhenReady) player.start();
      setState(STATE_READY);
    });
    mediaPlayer.setOnCompletionListener(player -> setState(STATE_ENDED));
    mediaPlayer.setOnErrorListener((player, what, extra) -> {
      fail(new IOException("MediaPlayer error " + what + " " + extra));
      return true;
    });
    setState(STATE_BUFFERING);
    try {
      mediaPlayer.setDataSource(context, item.playbackProperties.uri);
      mediaPlayer.prepareAsync();
    } catch (IOException | RuntimeException e) {
      fail(e);
    }
  }

  public void release() {
    releaseMediaPlayer();
    listeners.clear();
  }

  private void fail(Exception cause) {
    releaseMediaPlayer();
    setState(STATE_IDLE);
    ExoPlaybackException error = ExoPlaybackException.createForSource(cause);
    for (EventListener listener : new ArrayList<>(listeners)) listener.onPlayerError(error);
  }

  private void releaseMediaPlayer() {
    if (mediaPlayer != null) {
      positionMs = getContentPosition();
      mediaPlayer.release();
      mediaPlayer = null;
      prepared = false;
    }
  }

  private void setState(int newState) {
    if (state == newState) return;
    state = newState;
    for (EventListener listener : new ArrayList<>(listeners)) listener.onPlaybackStateChanged(newState);
  }
}
