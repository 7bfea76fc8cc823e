/*
 * Stand-in for ExoPlayer (a media player library no reachable registry serves): only what this
 * project calls.
 * A view for a player: nothing is drawn but the background. Its controller bar, which a tap
 * toggles, holds a play/pause button named for the player's state; when the player stopped on an
 * error, the button prepares the item again through the PlaybackPreparer. An error the player
 * reports is shown as the ErrorMessageProvider's text until the item plays again.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.util.ErrorMessageProvider;

public class PlayerView extends FrameLayout {
  private final LinearLayout controller;
  private final Button playPauseButton;
  private final TextView errorMessageView;
  @Nullable private Player player;
  @Nullable private PlaybackPreparer playbackPreparer;
  @Nullable private ErrorMessageProvider<? super ExoPlaybackException> errorMessageProvider;
  @Nullable private ExoPlaybackException error;

  public PlayerView(Context context) {
    this(context, null);
  }

  public PlayerView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    errorMessageView = new TextView(context);
    errorMessageView.setTextColor(Color.WHITE);
    errorMessageView.setBackgroundColor(0xCCB71C1C);
    errorMessageView.setPadding(24, 12, 24, 12);
    errorMessageView.setVisibility(GONE);
    addView(errorMessageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    controller = new LinearLayout(context);
    controller.setGravity(Gravity.CENTER);
    controller.setBackgroundColor(0x99000000);
    playPauseButton = new Button(context);
    playPauseButton.setOnClickListener(v -> onPlayPauseClicked());
    controller.addView(playPauseButton);
    addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, 120, Gravity.BOTTOM));
    updatePlayPauseButton();
  }

  public void setPlayer(@Nullable Player player) {
    this.player = player;
    error = null;
    errorMessageView.setVisibility(GONE);
    if (player != null) {
      player.addListener(new Player.EventListener() {
        @Override
        public void onPlaybackStateChanged(int state) {
          if (state == Player.STATE_IDLE) return;
          error = null;
          errorMessageView.setVisibility(GONE);
          updatePlayPauseButton();
        }

        @Override
        public void onPlayerError(ExoPlaybackException playerError) {
          error = playerError;
          if (errorMessageProvider != null) {
            errorMessageView.setText(errorMessageProvider.getErrorMessage(playerError).second);
            errorMessageView.setVisibility(VISIBLE);
          }
          updatePlayPauseButton();
        }
      });
    }
    updatePlayPauseButton();
  }

  @Nullable
  public Player getPlayer() {
    return player;
  }

  public void setPlaybackPreparer(@Nullable PlaybackPreparer playbackPreparer) {
    this.playbackPreparer = playbackPreparer;
  }

  public void setErrorMessageProvider(@Nullable ErrorMessageProvider<? super ExoPlaybackException> provider) {
    errorMessageProvider = provider;
  }

  /**
   * Both do nothing here, while ExoPlayer's view resumes or pauses its GL video surface when it
   * has one.
   */
  public void onResume() {}

  public void onPause() {}

  public void showController() {
    controller.setVisibility(VISIBLE);
  }

  public void hideController() {
    controller.setVisibility(GONE);
  }

  public boolean isControllerVisible() {
    return controller.getVisibility() == VISIBLE;
  }

  /**
   * Every touch is consumed and every lift toggles the bar, even with no player, whereas
   * ExoPlayer's view declines touches without a player. The bar also never hides by itself, unlike
   * ExoPlayer's timed hide.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (event.getAction() != MotionEvent.ACTION_UP) return true;
    if (isControllerVisible()) hideController(); else showController();
    return true;
  }

  private boolean isPlaying() {
    return player != null && error == null && player.getPlayWhenReady();
  }

  /**
   * This stub prepares again only while an error is held, whereas ExoPlayer's control view calls
   * the preparer whenever the player is idle and, after the end, seeks back to the start on play.
   */
  private void onPlayPauseClicked() {
    if (player == null) return;
    if (isPlaying()) {
      player.setPlayWhenReady(false);
    } else {
      if (error != null && playbackPreparer != null) playbackPreparer.preparePlayback();
      player.setPlayWhenReady(true);
    }
    updatePlayPauseButton();
  }

  private void updatePlayPauseButton() {
    playPauseButton.setText(isPlaying() ? "Pause" : "Play");
  }
}
