/*
 * Stand-in for Tencent TRTC (an RTC server, camera and microphone that cannot be had here): it
 * keeps the room, role and local/remote views the code asks for, and answers with the callbacks
 * the code waits for (room entered, first local audio and video frame) on the main thread. The far
 * side (TRTCFarSide) delivers SEI messages and stream availability.
 * This class is that far side, for tests and runs: what the teacher's stream carries, and what
 * the local TRTCCloud was asked for.
 */
package com.tencent.trtc;

import com.tencent.rtmp.ui.TXCloudVideoView;
import java.nio.charset.StandardCharsets;

public final class TRTCFarSide {
  private TRTCFarSide() {}

  private static TRTCCloud cloud() {
    return TRTCCloud.sharedInstance(null);
  }

  /** An SEI message in the user's stream reaches the room's listener, if the room was entered. */
  public static void sendSEI(String userId, String message) {
    TRTCCloud cloud = cloud();
    if (cloud.roomParams != null) cloud.listener.onRecvSEIMsg(userId, message.getBytes(StandardCharsets.UTF_8));
  }

  public static void setVideoAvailable(String userId, boolean available) {
    TRTCCloud cloud = cloud();
    if (cloud.roomParams != null) cloud.listener.onUserVideoAvailable(userId, available);
  }

  public static void setSubStreamAvailable(String userId, boolean available) {
    TRTCCloud cloud = cloud();
    if (cloud.roomParams != null) cloud.listener.onUserSubStreamAvailable(userId, available);
  }

  /** The parameters of the room entered, or null when out of a room. */
  public static TRTCCloudDef.TRTCParams room() {
    return cloud().roomParams;
  }

  public static int role() {
    return cloud().role;
  }

  public static boolean isLocalAudioStarted() {
    return cloud().localAudio;
  }

  public static TXCloudVideoView localPreview() {
    return cloud().localPreview;
  }

  public static TXCloudVideoView remoteView(String userId, int streamType) {
    return cloud().remoteViews.get(userId + "/" + streamType);
  }

  /** Leaves the room and forgets the listener. */
  public static void reset() {
    TRTCCloud cloud = cloud();
    cloud.exitRoom();
    cloud.listener = null;
    cloud.role = TRTCCloudDef.TRTCRoleAudience;
  }
}
