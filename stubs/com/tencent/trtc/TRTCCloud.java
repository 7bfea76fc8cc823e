/*
 * Stand-in for Tencent TRTC (an RTC server, camera and microphone that cannot be had here): it
 * keeps the room, role and local/remote views the code asks for, and answers with the callbacks
 * the code waits for (room entered, first local audio and video frame) on the main thread. The far
 * side (TRTCFarSide) delivers SEI messages and stream availability.
 */
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import com.tencent.rtmp.ui.TXCloudVideoView;
import java.util.HashMap;
import java.util.Map;

public class TRTCCloud {
  private static TRTCCloud instance;

  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  TRTCCloudListener listener;
  TRTCCloudDef.TRTCParams roomParams;
  int role = TRTCCloudDef.TRTCRoleAudience;
  boolean localAudio;
  TXCloudVideoView localPreview;
  final Map<String, TXCloudVideoView> remoteViews = new HashMap<>();

  private TRTCCloud() {}

  public static synchronized TRTCCloud sharedInstance(Context context) {
    if (instance == null) instance = new TRTCCloud();
    return instance;
  }

  public void setListener(TRTCCloudListener listener) {
    this.listener = listener;
  }

  public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {}

  public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
    long start = SystemClock.elapsedRealtime();
    if (params.sdkAppId <= 0 || params.roomId <= 0 || params.userId == null || params.userId.isEmpty()) {
      post(() -> listener.onEnterRoom(-3316));
      return;
    }
    roomParams = params;
    role = params.role;
    post(() -> listener.onEnterRoom(Math.max(1, SystemClock.elapsedRealtime() - start)));
  }

  public void exitRoom() {
    roomParams = null;
    localAudio = false;
    localPreview = null;
    remoteViews.clear();
  }

  public void switchRole(int role) {
    this.role = role;
  }

  public void startLocalAudio(int quality) {
    localAudio = true;
    if (publishing()) post(() -> listener.onSendFirstLocalAudioFrame());
  }

  public void stopLocalAudio() {
    localAudio = false;
  }

  public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
    localPreview = view;
    if (publishing()) post(() -> listener.onSendFirstLocalVideoFrame(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG));
  }

  public void stopLocalPreview() {
    localPreview = null;
  }

  public void startRemoteView(String userId, int streamType, TXCloudVideoView view) {
    remoteViews.put(userId + "/" + streamType, view);
  }

  private boolean publishing() {
    return roomParams != null && role == TRTCCloudDef.TRTCRoleAnchor;
  }

  private void post(Runnable callback) {
    mainHandler.post(() -> {
      if (listener != null) callback.run();
    });
  }
}
