/*
 * Stand-in for the Tencent IM SDK (an IM service no reachable registry serves): in-process groups
 * with an owner, a notification and members. This process holds one signed-in user; the far side
 * (V2TIMFarSide) plays the teacher and the other members.
 */
package com.tencent.imsdk.v2;

import java.util.List;

public class V2TIMGroupMemberInfoResult {
  private final List<V2TIMGroupMemberFullInfo> memberInfoList;

  V2TIMGroupMemberInfoResult(List<V2TIMGroupMemberFullInfo> memberInfoList) {
    this.memberInfoList = memberInfoList;
  }

  public List<V2TIMGroupMemberFullInfo> getMemberInfoList() {
    return memberInfoList;
  }
}
