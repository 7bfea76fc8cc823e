/*
 * Stand-in for the Agora RTM SDK (a message service no reachable registry serves): an in-process
 * message service. Clients log in by user id; peers and channel members in this process get each
 * other's messages, so a second client can play the teacher or the server.
 */
package io.agora.rtm;

import java.util.Map;

public interface RtmClientListener {
  void onConnectionStateChanged(int state, int reason);

  void onMessageReceived(RtmMessage message, String peerId);

  void onImageMessageReceivedFromPeer(RtmImageMessage message, String peerId);

  void onFileMessageReceivedFromPeer(RtmFileMessage message, String peerId);

  void onMediaUploadingProgress(RtmMediaOperationProgress progress, long requestId);

  void onMediaDownloadingProgress(RtmMediaOperationProgress progress, long requestId);

  void onTokenExpired();

  void onPeersOnlineStatusChanged(Map<String, Integer> peersStatus);
}
