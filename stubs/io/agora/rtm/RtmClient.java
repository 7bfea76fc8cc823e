/*
 * Stand-in for the Agora RTM SDK (a message service no reachable registry serves): an in-process
 * message service. Clients log in by user id; peers and channel members in this process get each
 * other's messages, so a second client can play the teacher or the server.
 * Callbacks run on the caller's thread. Connection states: 1 disconnected, 3 connected.
 */
package io.agora.rtm;

import android.content.Context;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RtmClient {
  static final Map<String, RtmClient> online = new HashMap<>();
  private static final Map<String, List<String[]>> offlineMessages = new HashMap<>();

  final RtmClientListener listener;
  String userId;

  private RtmClient(RtmClientListener listener) {
    this.listener = listener;
  }

  public static RtmClient createInstance(Context context, String appId, RtmClientListener listener) throws Exception {
    if (appId == null || appId.isEmpty()) throw new Exception("invalid app id");
    return new RtmClient(listener);
  }

  public void login(String token, String userId, ResultCallback<Void> callback) {
    if (userId == null || userId.trim().isEmpty()) {
      callback.onFailure(new ErrorInfo(3, "invalid user id"));
      return;
    }
    RtmClient previous;
    List<String[]> pending;
    synchronized (online) {
      this.userId = userId;
      previous = online.put(userId, this);
      pending = offlineMessages.remove(userId);
    }
    if (previous != null && previous != this) {
      RtmChannel.leaveAll(previous);
      previous.listener.onConnectionStateChanged(5, 8);
    }
    // Login goes straight to connected (3) here, unlike Agora RTM, which first reports the
    // connecting state before the connected one.
    listener.onConnectionStateChanged(3, 2);
    callback.onSuccess(null);
    if (pending != null) {
      for (String[] message : pending) listener.onMessageReceived(message(message[1]), message[0]);
    }
  }

  public void logout(ResultCallback<Void> callback) {
    synchronized (online) {
      if (userId == null || online.get(userId) != this) {
        callback.onFailure(new ErrorInfo(102, "not logged in"));
        return;
      }
      online.remove(userId);
    }
    RtmChannel.leaveAll(this);
    listener.onConnectionStateChanged(1, 8);
    callback.onSuccess(null);
  }

  public void release() {
    synchronized (online) {
      online.remove(userId, this);
    }
    RtmChannel.leaveAll(this);
  }

  public RtmMessage createMessage() {
    return new RtmMessage();
  }

  static RtmMessage message(String text) {
    RtmMessage message = new RtmMessage();
    message.setText(text);
    return message;
  }

  boolean isOnline() {
    synchronized (online) {
      return userId != null && online.get(userId) == this;
    }
  }

  public void sendMessageToPeer(String peerId, RtmMessage message, SendMessageOptions options,
      ResultCallback<Void> callback) {
    if (!isOnline()) {
      callback.onFailure(new ErrorInfo(102, "not logged in"));
      return;
    }
    RtmClient peer;
    synchronized (online) {
      peer = online.get(peerId);
      if (peer == null && options != null && options.enableOfflineMessaging) {
        offlineMessages.computeIfAbsent(peerId, key -> new ArrayList<>()).add(new String[] {userId, message.getText()});
      }
    }
    if (peer == null) {
      if (options != null && options.enableOfflineMessaging) callback.onSuccess(null);
      else callback.onFailure(new ErrorInfo(3, "peer unreachable"));
      return;
    }
    callback.onSuccess(null);
    peer.listener.onMessageReceived(message(message.getText()), userId);
  }

  /**
   * An invalid channel id throws IllegalArgumentException in this stub, unlike Agora RTM, which
   * returns null; a second channel with an id already created is allowed here, where Agora RTM
   * also returns null.
   */
  public RtmChannel createChannel(String channelId, RtmChannelListener listener) {
    if (channelId == null || channelId.isEmpty() || channelId.length() > 64) {
      throw new IllegalArgumentException("invalid channel id");
    }
    return new RtmChannel(this, channelId, listener);
  }
}
