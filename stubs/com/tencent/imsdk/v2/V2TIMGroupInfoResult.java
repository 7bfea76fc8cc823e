/*
 * Stand-in for the Tencent IM SDK (an IM service no reachable registry serves): in-process groups
 * with an owner, a notification and members. This process holds one signed-in user; the far side
 * (V2TIMFarSide) plays the teacher and the other members.
 */
package com.tencent.imsdk.v2;

public class V2TIMGroupInfoResult {
  private final V2TIMGroupInfo groupInfo;

  V2TIMGroupInfoResult(V2TIMGroupInfo groupInfo) {
    this.groupInfo = groupInfo;
  }

  public V2TIMGroupInfo getGroupInfo() {
    return groupInfo;
  }
}
