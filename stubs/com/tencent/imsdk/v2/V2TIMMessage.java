/*
 * Stand-in for the Tencent IM SDK (an IM service no reachable registry serves): in-process groups
 * with an owner, a notification and members. This process holds one signed-in user; the far side
 * (V2TIMFarSide) plays the teacher and the other members.
 */
package com.tencent.imsdk.v2;

public class V2TIMMessage {
  public static final int V2TIM_PRIORITY_NORMAL = 2;

  private final String groupID;
  private final String text;
  private final byte[] customData;

  V2TIMMessage(String groupID, String text, byte[] customData) {
    this.groupID = groupID;
    this.text = text;
    this.customData = customData;
  }

  public String getGroupID() {
    return groupID;
  }

  /** The text of a text message, or null. */
  public String getText() {
    return text;
  }

  /** The data of a custom message, or null. */
  public byte[] getCustomData() {
    return customData;
  }
}
