/*
 * Stand-in for the Agora RTM SDK (a message service no reachable registry serves): an in-process
 * message service. Clients log in by user id; peers and channel members in this process get each
 * other's messages, so a second client can play the teacher or the server.
 */
package io.agora.rtm;

public class RtmChannelMember {
  private final String userId;

  RtmChannelMember(String userId) {
    this.userId = userId;
  }

  public String getUserId() {
    return userId;
  }
}
