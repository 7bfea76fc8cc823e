/*
 * Stand-in for the Tencent IM SDK (an IM service no reachable registry serves): in-process groups
 * with an owner, a notification and members. This process holds one signed-in user; the far side
 * (V2TIMFarSide) plays the teacher and the other members.
 */
package com.tencent.imsdk.v2;

public class V2TIMGroupMemberFullInfo extends V2TIMGroupMemberInfo {
  public static final int V2TIM_GROUP_MEMBER_FILTER_OWNER = 1;

  V2TIMGroupMemberFullInfo(String userID, String nickName, String faceUrl) {
    super(userID, nickName, faceUrl);
  }
}
