/*
 * Stand-in for the Tencent IM SDK (an IM service no reachable registry serves): in-process groups
 * with an owner, a notification and members. This process holds one signed-in user; the far side
 * (V2TIMFarSide) plays the teacher and the other members.
 * This class is that far side: tests and runs create the room's group, change its notification,
 * and send text and custom messages as the teacher; it keeps what this user sent to each group.
 */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class V2TIMFarSide {
  public static final int ERR_INVALID_PARAMETERS = 6017;
  public static final int ERR_SDK_NOT_INITIALIZED = 6013;
  public static final int ERR_NOT_LOGGED_IN = 6014;
  public static final int ERR_NOT_GROUP_MEMBER = 10007;
  public static final int ERR_GROUP_NOT_FOUND = 10010;
  public static final int ERR_ALREADY_GROUP_MEMBER = 10013;

  static final class Group {
    final String ownerID;
    String notification;
    final Map<String, V2TIMGroupMemberFullInfo> members = new LinkedHashMap<>();
    final List<V2TIMMessage> received = new ArrayList<>();

    Group(String ownerID, String notification) {
      this.ownerID = ownerID;
      this.notification = notification;
    }
  }

  private static final Map<String, Group> groups = new LinkedHashMap<>();
  private static int messageCount;

  private V2TIMFarSide() {}

  /** Creates the group with its owner (the teacher) as first member. */
  public static synchronized void createGroup(String groupID, String ownerID, String ownerNickName,
      String ownerFaceUrl, String notification) {
    Group group = new Group(ownerID, notification);
    group.members.put(ownerID, new V2TIMGroupMemberFullInfo(ownerID, ownerNickName, ownerFaceUrl));
    groups.put(groupID, group);
  }

  /** Forgets every group, and signs the local user out. */
  public static synchronized void reset() {
    groups.clear();
    V2TIMManager manager = V2TIMManager.getInstance();
    manager.userID = null;
    manager.simpleMsgListeners.clear();
    manager.groupListener = null;
  }

  /** The owner changes the notification; a member signed in here hears of the change. */
  public static void setNotification(String groupID, String notification) {
    group(groupID).notification = notification;
    V2TIMManager manager = V2TIMManager.getInstance();
    if (manager.groupListener != null && isMember(groupID, manager.userID)) {
      List<V2TIMGroupChangeInfo> changes = new ArrayList<>();
      changes.add(new V2TIMGroupChangeInfo(V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_NOTIFICATION, notification));
      manager.groupListener.onGroupInfoChanged(groupID, changes);
    }
  }

  /** A member of the far side sends text to the group. */
  public static void sendText(String groupID, String senderID, String text) {
    deliver(groupID, senderID, text, null);
  }

  /** A member of the far side sends custom data to the group. */
  public static void sendCustom(String groupID, String senderID, byte[] data) {
    deliver(groupID, senderID, null, data);
  }

  /** What the local user sent to the group, oldest first. */
  public static synchronized List<V2TIMMessage> receivedBy(String groupID) {
    return Collections.unmodifiableList(new ArrayList<>(group(groupID).received));
  }

  public static synchronized boolean isMember(String groupID, String userID) {
    Group group = groups.get(groupID);
    return group != null && userID != null && group.members.containsKey(userID);
  }

  private static void deliver(String groupID, String senderID, String text, byte[] data) {
    V2TIMGroupMemberInfo sender;
    String msgID;
    synchronized (V2TIMFarSide.class) {
      sender = group(groupID).members.get(senderID);
      msgID = "remote-" + (++messageCount);
    }
    V2TIMManager manager = V2TIMManager.getInstance();
    if (sender == null || !isMember(groupID, manager.userID)) return;
    for (V2TIMSimpleMsgListener listener : new ArrayList<>(manager.simpleMsgListeners)) {
      if (text != null) listener.onRecvGroupTextMessage(msgID, groupID, sender, text);
      else listener.onRecvGroupCustomMessage(msgID, groupID, sender, data);
    }
  }

  static synchronized Group group(String groupID) {
    return groups.get(groupID);
  }

  static synchronized int join(String groupID, String userID, V2TIMUserFullInfo info) {
    Group group = groups.get(groupID);
    if (group == null) return ERR_GROUP_NOT_FOUND;
    if (group.members.containsKey(userID)) return ERR_ALREADY_GROUP_MEMBER;
    group.members.put(userID, new V2TIMGroupMemberFullInfo(userID, info.getNickName(), info.getFaceUrl()));
    return 0;
  }

  static synchronized int quit(String groupID, String userID) {
    Group group = groups.get(groupID);
    if (group == null) return ERR_GROUP_NOT_FOUND;
    return group.members.remove(userID) == null ? ERR_NOT_GROUP_MEMBER : 0;
  }

  static synchronized void received(V2TIMMessage message) {
    group(message.getGroupID()).received.add(message);
  }

  static String describe(int code) {
    switch (code) {
      case ERR_NOT_LOGGED_IN:
        return "not logged in";
      case ERR_NOT_GROUP_MEMBER:
        return "not a group member";
      case ERR_GROUP_NOT_FOUND:
        return "group not found";
      case ERR_ALREADY_GROUP_MEMBER:
        return "already a group member";
      default:
        return "error " + code;
    }
  }
}
