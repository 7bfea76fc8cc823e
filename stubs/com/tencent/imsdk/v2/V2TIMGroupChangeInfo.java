/*
 * Stand-in for the Tencent IM SDK (an IM service no reachable registry serves): in-process groups
 * with an owner, a notification and members. This process holds one signed-in user; the far side
 * (V2TIMFarSide) plays the teacher and the other members.
 */
package com.tencent.imsdk.v2;

public class V2TIMGroupChangeInfo {
  public static final int V2TIM_GROUP_INFO_CHANGE_TYPE_NOTIFICATION = 3;

  private final int type;
  private final String value;

  V2TIMGroupChangeInfo(int type, String value) {
    this.type = type;
    this.value = value;
  }

  public int getType() {
    return type;
  }

  public String getValue() {
    return value;
  }
}
