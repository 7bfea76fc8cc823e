/*
 * Stand-in for ExoPlayer (a media player library no reachable registry serves): only what this
 * project calls.
 * A view for a player: it holds the player and a controller bar that a tap toggles; nothing is
 * drawn but the background, and no error message is shown.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.util.ErrorMessageProvider;

public class PlayerView extends FrameLayout {
  private final View controller;
  @Nullable private Player player;

  public PlayerView(Context context) {
    this(context, null);
  }

  public PlayerView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    controller = new View(context);
    controller.setBackgroundColor(0x99000000);
    addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, 120, Gravity.BOTTOM));
  }

  public void setPlayer(@Nullable Player player) {
    this.player = player;
  }

  @Nullable
  public Player getPlayer() {
    return player;
  }

  public void setPlaybackPreparer(@Nullable PlaybackPreparer playbackPreparer) {}

  public void setErrorMessageProvider(@Nullable ErrorMessageProvider<? super ExoPlaybackException> provider) {}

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

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (event.getAction() != MotionEvent.ACTION_UP) return true;
    if (isControllerVisible()) hideController(); else showController();
    return true;
  }
}
