/*
 * Stand-in for the Tencent IM SDK (an IM service no reachable registry serves): in-process groups
 * with an owner, a notification and members. This process holds one signed-in user; the far side
 * (V2TIMFarSide) plays the teacher and the other members.
 */
package com.tencent.imsdk.v2;

public class V2TIMGroupMemberInfo {
  private final String userID;
  private final String nickName;
  private final String faceUrl;

  V2TIMGroupMemberInfo(String userID, String nickName, String faceUrl) {
    this.userID = userID;
    this.nickName = nickName;
    this.faceUrl = faceUrl;
  }

  public String getUserID() {
    return userID;
  }

  public String getNickName() {
    return nickName;
  }

  public String getFaceUrl() {
    return faceUrl;
  }
}
