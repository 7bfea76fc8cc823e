/*
 * Stand-in for Tencent TRTC (an RTC server, camera and microphone that cannot be had here): it
 * keeps the room, role and local/remote views the code asks for, and answers with the callbacks
 * the code waits for (room entered, first local audio and video frame) on the main thread. The far
 * side (TRTCFarSide) delivers SEI messages and stream availability.
 */
package com.tencent.trtc;

public class TRTCCloudDef {
  public static final int TRTC_APP_SCENE_LIVE = 1;
  public static final int TRTCRoleAnchor = 20;
  public static final int TRTCRoleAudience = 21;
  public static final int TRTC_VIDEO_STREAM_TYPE_BIG = 0;
  public static final int TRTC_VIDEO_STREAM_TYPE_SUB = 2;
  public static final int TRTC_AUDIO_QUALITY_SPEECH = 1;
  public static final int TRTC_VIDEO_RESOLUTION_MODE_LANDSCAPE = 0;

  public static class TRTCParams {
    public int sdkAppId;
    public String userId;
    public String userSig;
    public int roomId;
    public String privateMapKey;
    public String businessInfo;
    public int role = TRTCRoleAnchor;

    public TRTCParams(int sdkAppId, String userId, String userSig, int roomId, String privateMapKey, String businessInfo) {
      this.sdkAppId = sdkAppId;
      this.userId = userId;
      this.userSig = userSig;
      this.roomId = roomId;
      this.privateMapKey = privateMapKey;
      this.businessInfo = businessInfo;
    }
  }

  public static class TRTCVideoEncParam {
    public int videoResolutionMode;
  }
}
