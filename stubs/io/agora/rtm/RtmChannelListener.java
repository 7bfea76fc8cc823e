/*
 * Stand-in for the Agora RTM SDK (a message service no reachable registry serves): an in-process
 * message service. Clients log in by user id; peers and channel members in this process get each
 * other's messages, so a second client can play the teacher or the server.
 */
package io.agora.rtm;

import java.util.List;

public interface RtmChannelListener {
  void onMemberCountUpdated(int memberCount);

  void onAttributesUpdated(List<RtmChannelAttribute> attributeList);

  void onMessageReceived(RtmMessage message, RtmChannelMember fromMember);

  void onImageMessageReceived(RtmImageMessage message, RtmChannelMember fromMember);

  void onFileMessageReceived(RtmFileMessage message, RtmChannelMember fromMember);

  void onMemberJoined(RtmChannelMember member);

  void onMemberLeft(RtmChannelMember member);
}
