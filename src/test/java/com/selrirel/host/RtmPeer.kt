/*
 * Creates a second RTM client in the test process, logs it in under the given user id and, when a
 * channel id is passed, joins that channel. It then records the text of each peer message and
 * channel message it hears, and the id of each member that leaves the channel, in three public
 * lists. Tests send through sendToChannel or sendToPeer; each of them calls RnHost.idle before
 * returning, and the tests read the lists after that call. Every RTM call here uses the same
 * callback, which throws an AssertionError on failure, so a refused login, join, send or logout
 * surfaces as an assertion error. Tests call logout when they are done with the peer.
 */
package com.selrirel.host

import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback
import io.agora.rtm.RtmChannel
import io.agora.rtm.RtmChannelAttribute
import io.agora.rtm.RtmChannelListener
import io.agora.rtm.RtmChannelMember
import io.agora.rtm.RtmClient
import io.agora.rtm.RtmClientListener
import io.agora.rtm.RtmFileMessage
import io.agora.rtm.RtmImageMessage
import io.agora.rtm.RtmMediaOperationProgress
import io.agora.rtm.RtmMessage
import io.agora.rtm.SendMessageOptions
import org.robolectric.RuntimeEnvironment

/**
 * The far side of the live room (the teacher, or the server): a second RTM client in this process
 * that records what reaches it.
 */
class RtmPeer(val userId: String, channelId: String? = null) {
  /**
   * Text of each message sent straight to this user, in arrival order.
   */
  val peerMessages = mutableListOf<String>()
  /**
   * Text of each channel message heard. It is filled only when the constructor was given a channel
   * id.
   */
  val channelMessages = mutableListOf<String>()
  /**
   * User ids of the members reported leaving the joined channel, in order.
   */
  val left = mutableListOf<String>()
  private val client: RtmClient
  /**
   * Stays null unless a channel id was given, and sendToChannel's !! requires it to be set.
   */
  private var channel: RtmChannel? = null

  /**
   * Shared callback for login, join, sends and logout. Success is dropped, and failure throws an
   * AssertionError carrying the SDK's error description.
   */
  private val ignore = object : ResultCallback<Void> {
    override fun onSuccess(responseInfo: Void?) {}
    override fun onFailure(errorInfo: ErrorInfo) = throw AssertionError(errorInfo.errorDescription)
  }

  init {
    // Of all the client events, only peer messages are kept, and only as their text.
    client = RtmClient.createInstance(RuntimeEnvironment.getApplication(), "far-side", object : RtmClientListener {
      override fun onConnectionStateChanged(state: Int, reason: Int) {}
      override fun onMessageReceived(message: RtmMessage, peerId: String) { peerMessages += message.text }
      override fun onImageMessageReceivedFromPeer(message: RtmImageMessage?, peerId: String?) {}
      override fun onFileMessageReceivedFromPeer(message: RtmFileMessage?, peerId: String?) {}
      override fun onMediaUploadingProgress(progress: RtmMediaOperationProgress?, requestId: Long) {}
      override fun onMediaDownloadingProgress(progress: RtmMediaOperationProgress?, requestId: Long) {}
      override fun onTokenExpired() {}
      override fun onPeersOnlineStatusChanged(peersStatus: MutableMap<String, Int>?) {}
    })
    // Login is requested before the channel is created and joined, within the same constructor.
    client.login("token", userId, ignore)
    if (channelId != null) {
      // The channel listener keeps the text of channel messages and the ids of departing members.
      // It ignores every other channel event.
      channel = client.createChannel(channelId, object : RtmChannelListener {
        override fun onMemberCountUpdated(memberCount: Int) {}
        override fun onAttributesUpdated(attributeList: MutableList<RtmChannelAttribute>?) {}
        override fun onMessageReceived(message: RtmMessage, fromMember: RtmChannelMember) { channelMessages += message.text }
        override fun onImageMessageReceived(message: RtmImageMessage?, fromMember: RtmChannelMember?) {}
        override fun onFileMessageReceived(message: RtmFileMessage?, fromMember: RtmChannelMember?) {}
        override fun onMemberJoined(member: RtmChannelMember?) {}
        override fun onMemberLeft(member: RtmChannelMember) { left += member.userId }
      }).apply { join(ignore) }
    }
  }

  /**
   * Builds a new text message on this client for each send.
   */
  private fun message(text: String) = client.createMessage().apply { this.text = text }

  /**
   * Requires a joined channel. The message is sent to every member of the channel.
   */
  fun sendToChannel(text: String) {
    channel!!.sendMessage(message(text), ignore)
    RnHost.idle()
  }

  /**
   * Sends with default options. peerId need not be logged in for this call to be made.
   */
  fun sendToPeer(peerId: String, text: String) {
    client.sendMessageToPeer(peerId, message(text), SendMessageOptions(), ignore)
    RnHost.idle()
  }

  /**
   * Ends this peer's session. Tests call it at the end so the peer's user id can log in again in
   * later tests.
   */
  fun logout() = client.logout(ignore)
}
