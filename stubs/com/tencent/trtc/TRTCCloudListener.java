/*
 * Stand-in for Tencent TRTC (an RTC server, camera and microphone that cannot be had here): it
 * keeps the room, role and local/remote views the code asks for, and answers with the callbacks
 * the code waits for (room entered, first local audio and video frame) on the main thread. The far
 * side (TRTCFarSide) delivers SEI messages and stream availability.
 */
package com.tencent.trtc;

import android.os.Bundle;

public abstract class TRTCCloudListener {
  public void onError(int errCode, String errMsg, Bundle extraInfo) {}

  public void onEnterRoom(long result) {}

  public void onRecvSEIMsg(String userId, byte[] data) {}

  public void onUserVideoAvailable(String userId, boolean available) {}

  public void onUserSubStreamAvailable(String userId, boolean available) {}

  public void onSendFirstLocalAudioFrame() {}

  public void onSendFirstLocalVideoFrame(int streamType) {}
}
