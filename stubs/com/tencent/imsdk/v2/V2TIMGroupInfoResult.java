/*
 * Stand-in for the Tencent IM SDK (an IM service no reachable registry serves): in-process groups
 * with an owner, a notification and members. This process holds one signed-in user; the far side
 * (V2TIMFarSide) plays the teacher and the other members.
 */
package com.tencent.imsdk.v2;

public class V2TIMGroupInfoResult {
  private final int resultCode;
  private final V2TIMGroupInfo groupInfo;

  V2TIMGroupInfoResult(int resultCode, V2TIMGroupInfo groupInfo) {
    this.resultCode = resultCode;
    this.groupInfo = groupInfo;
  }

  public int getResultCode() {
    return resultCode;
  }

  public V2TIMGroupInfo getGroupInfo() {
    return groupInfo;
  }
}
