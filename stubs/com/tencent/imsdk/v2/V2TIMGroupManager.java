/*
 * Stand-in for the Tencent IM SDK (an IM service no reachable registry serves): in-process groups
 * with an owner, a notification and members. This process holds one signed-in user; the far side
 * (V2TIMFarSide) plays the teacher and the other members.
 */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMGroupManager {
  V2TIMGroupManager() {}

  public void getGroupMemberList(String groupID, int filter, long nextSeq,
      V2TIMValueCallback<V2TIMGroupMemberInfoResult> callback) {
    V2TIMFarSide.Group group = V2TIMFarSide.group(groupID);
    if (group == null) {
      callback.onError(V2TIMFarSide.ERR_GROUP_NOT_FOUND, "group not found");
      return;
    }
    List<V2TIMGroupMemberFullInfo> members = new ArrayList<>();
    for (V2TIMGroupMemberFullInfo member : group.members.values()) {
      if (filter != V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_FILTER_OWNER || member.getUserID().equals(group.ownerID)) {
        members.add(member);
      }
    }
    callback.onSuccess(new V2TIMGroupMemberInfoResult(members));
  }

  public void getGroupsInfo(List<String> groupIDList, V2TIMValueCallback<List<V2TIMGroupInfoResult>> callback) {
    List<V2TIMGroupInfoResult> results = new ArrayList<>();
    for (String groupID : groupIDList) {
      V2TIMFarSide.Group group = V2TIMFarSide.group(groupID);
      results.add(new V2TIMGroupInfoResult(new V2TIMGroupInfo(group == null ? null : group.notification)));
    }
    callback.onSuccess(results);
  }
}
