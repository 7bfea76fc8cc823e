/*
 * Stand-in for the Tencent IM SDK (an IM service no reachable registry serves): in-process groups
 * with an owner, a notification and members. This process holds one signed-in user; the far side
 * (V2TIMFarSide) plays the teacher and the other members.
 */
package com.tencent.imsdk.v2;

public interface V2TIMCallback {
  void onSuccess();

  void onError(int code, String desc);
}
