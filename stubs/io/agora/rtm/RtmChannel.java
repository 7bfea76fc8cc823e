/*
 * Stand-in for the Agora RTM SDK (a message service no reachable registry serves): an in-process
 * message service. Clients log in by user id; peers and channel members in this process get each
 * other's messages, so a second client can play the teacher or the server.
 */
package io.agora.rtm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RtmChannel {
  private static final Map<String, List<RtmChannel>> channels = new HashMap<>();

  private final RtmClient client;
  private final String channelId;
  private final RtmChannelListener listener;
  private boolean joined;
  private boolean released;

  RtmChannel(RtmClient client, String channelId, RtmChannelListener listener) {
    this.client = client;
    this.channelId = channelId;
    this.listener = listener;
  }

  private List<RtmChannel> others() {
    synchronized (channels) {
      List<RtmChannel> members = new ArrayList<>(channels.getOrDefault(channelId, new ArrayList<>()));
      members.remove(this);
      return members;
    }
  }

  /**
   * Join tells the other members through onMemberJoined but never calls onMemberCountUpdated,
   * unlike Agora RTM, which reports the new member count to channel listeners as members come and
   * go.
   */
  public void join(ResultCallback<Void> callback) {
    if (released || !client.isOnline()) {
      callback.onFailure(new ErrorInfo(released ? 4 : 102, "cannot join"));
      return;
    }
    if (joined) {
      callback.onFailure(new ErrorInfo(6, "already joined"));
      return;
    }
    synchronized (channels) {
      channels.computeIfAbsent(channelId, key -> new ArrayList<>()).add(this);
      joined = true;
    }
    callback.onSuccess(null);
    for (RtmChannel other : others()) {
      other.listener.onMemberJoined(new RtmChannelMember(client.userId));
    }
  }

  public void leave(ResultCallback<Void> callback) {
    if (!joined) {
      callback.onFailure(new ErrorInfo(1, "not in channel"));
      return;
    }
    leaveQuietly();
    callback.onSuccess(null);
  }

  private void leaveQuietly() {
    synchronized (channels) {
      List<RtmChannel> members = channels.get(channelId);
      if (members != null) members.remove(this);
      joined = false;
    }
    for (RtmChannel other : others()) {
      other.listener.onMemberLeft(new RtmChannelMember(client.userId));
    }
  }

  static void leaveAll(RtmClient client) {
    List<RtmChannel> ofClient = new ArrayList<>();
    synchronized (channels) {
      for (List<RtmChannel> members : channels.values()) {
        for (RtmChannel channel : members) if (channel.client == client) ofClient.add(channel);
      }
    }
    for (RtmChannel channel : ofClient) channel.leaveQuietly();
  }

  public void sendMessage(RtmMessage message, ResultCallback<Void> callback) {
    if (!joined || !client.isOnline()) {
      callback.onFailure(new ErrorInfo(5, "not in channel"));
      return;
    }
    callback.onSuccess(null);
    for (RtmChannel other : others()) {
      other.listener.onMessageReceived(RtmClient.message(message.getText()),
          new RtmChannelMember(client.userId));
    }
  }

  public void release() {
    if (joined) leaveQuietly();
    released = true;
  }
}
