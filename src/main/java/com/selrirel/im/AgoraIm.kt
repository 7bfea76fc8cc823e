/*
 * Wraps the Agora RTM SDK in top-level functions keyed by user ID, so one process can hold several
 * logged-in clients and their channels at once. imInjectApplicationId must run first. imLogin then
 * creates a client, forwards its events to an ImLoginResult, and registers the client only after
 * login succeeds. Peer messages, channel joins and channel messages look that client up. Joined
 * channels stay under a combined user-and-channel key until imLeaveChannel succeeds. Each
 * operation reports through callbacks, and a missing client or channel is reported at once as a
 * failure result.
 */
package com.selrirel.im

import android.content.Context
import android.webkit.ValueCallback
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

/**
 * Set only by imInjectApplicationId. If imLogin runs first, reading this lateinit property throws
 * inside imLogin's try block, and the caller receives onLoginFail.
 */
private lateinit var applicationId: String
// key: userId, value: rtmClient实例
private val clientInstances = HashMap<String, RtmClient>()
// key: userId@@@@channelId, value: rtmChannel实例
private val channelInstance = HashMap<String, RtmChannel>()
private var channelSplitter = "@@@@"

fun imInjectApplicationId(appId: String) {
    applicationId = appId
}

/**
 * The client is created at once but enters clientInstances only in the login success callback.
 * Until then, the other functions treat this user as not logged in.
 */
fun imLogin(
    context: Context,
    token: String?,
    userId: String,
    listener: ImLoginResult
) {
    try {
        val mRtmClient = RtmClient.createInstance(
            context,
            applicationId,
            object : RtmClientListener {
                // SDK connection states: 1 disconnected, 2 connecting, 3 connected, 4 reconnecting, 5 aborted
                override fun onConnectionStateChanged(state: Int, reason: Int) {
                    // Translates the SDK's integer state into ImServiceConnectionState. Codes
                    // outside 1 to 5 match no branch and are not forwarded.
                    when (state) {
                        1 -> {
                            listener.onConnectionStateChanged(
                                ImServiceConnectionState.CONNECTION_STATE_DISCONNECTED
                            )
                        }
                        2 -> {
                            listener.onConnectionStateChanged(
                                ImServiceConnectionState.CONNECTION_STATE_CONNECTING
                            )
                        }
                        3 -> {
                            listener.onConnectionStateChanged(
                                ImServiceConnectionState.CONNECTION_STATE_CONNECTED
                            )
                        }
                        4 -> {
                            listener.onConnectionStateChanged(
                                ImServiceConnectionState.CONNECTION_STATE_RECONNECTING
                            )
                        }
                        5 -> {
                            listener.onConnectionStateChanged(
                                ImServiceConnectionState.CONNECTION_STATE_ABORTED
                            )
                        }
                    }
                }

                // Each of the following overrides forwards its arguments to the listener
                // unchanged.
                override fun onMessageReceived(message: RtmMessage?, peerId: String?) {
                    listener.onMessageReceived(message, peerId)
                }

                override fun onImageMessageReceivedFromPeer(
                    file: RtmImageMessage?,
                    peerId: String?
                ) {
                    listener.onImageMessageReceivedFromPeer(file, peerId)
                }

                override fun onFileMessageReceivedFromPeer(file: RtmFileMessage?, peerId: String?) {
                    listener.onFileMessageReceivedFromPeer(file, peerId)
                }

                override fun onMediaUploadingProgress(
                    progress: RtmMediaOperationProgress?,
                    requestId: Long
                ) {
                    listener.onMediaUploadingProgress(progress, requestId)
                }

                override fun onMediaDownloadingProgress(
                    progress: RtmMediaOperationProgress?,
                    requestId: Long
                ) {
                    listener.onMediaDownloadingProgress(progress, requestId)
                }

                override fun onTokenExpired() {
                    listener.onTokenExpired()
                }

                override fun onPeersOnlineStatusChanged(peersStatus: MutableMap<String, Int>?) {
                    listener.onPeersOnlineStatusChanged(peersStatus)
                }
            }
        )
        // Login to the RTM system.
        mRtmClient.login(token, userId, object : ResultCallback<Void> {
            override fun onSuccess(responseInfo: Void?) {
                // Replaces any client already stored for the same userId.
                clientInstances[userId] = mRtmClient
                listener.onLoginSuccess()
            }

            override fun onFailure(errorInfo: ErrorInfo?) {
                listener.onLoginFail()
            }
        })
    } catch (e: Exception) {
        // Covers exceptions thrown synchronously by createInstance or login, including an unset
        // applicationId. Asynchronous failures arrive through onFailure instead.
        listener.onLoginFail()
    }
}

/**
 * A successful logout releases the client and removes it from clientInstances.
 */
fun imLogout(userId: String, logoutResult: ValueCallback<Pair<Boolean, String>>) {
    // A failed logout leaves the client registered, so the caller can retry.
    val rtmClient = clientInstances[userId]
    if (rtmClient == null) {
        logoutResult.onReceiveValue(Pair(false, "please login first !"))
        return
    }

    rtmClient.logout(object : ResultCallback<Void> {
        override fun onSuccess(responseInfo: Void?) {
            clientInstances.remove(userId)
            // The client is removed from the map before release, so later lookups for this user
            // fail fast.
            rtmClient.release()
            logoutResult.onReceiveValue(Pair(true, "logout successful !"))
        }

        override fun onFailure(errorInfo: ErrorInfo?) {
            logoutResult.onReceiveValue(Pair(false, "logout fail !"))
        }
    })
}

/**
 * Sends text from the logged-in userId's client to dstUserId. The outcome arrives later on the
 * SDK's callback, as a success flag and message pair.
 */
fun imSendPeerMessage(
    userId: String,
    dstUserId: String?,
    content: String?,
    sendMessageResult: ValueCallback<Pair<Boolean, String>>
) {
    val rtmClient = clientInstances[userId]
    if (rtmClient == null) {
        sendMessageResult.onReceiveValue(Pair(false, "please login first !"))
        return
    }

    val message = rtmClient.createMessage()
    message.text = content

    val options = SendMessageOptions()
    // Requests offline delivery from the SDK, so the message is not limited to peers who are
    // online when it is sent.
    options.enableOfflineMessaging = true

    // Send the peer-to-peer message
    rtmClient.sendMessageToPeer(dstUserId, message, options, object : ResultCallback<Void>{
        override fun onSuccess(p0: Void?) {
            sendMessageResult.onReceiveValue(Pair(true, "send message successful !"))
        }

        override fun onFailure(p0: ErrorInfo?) {
            sendMessageResult.onReceiveValue(Pair(false, "send message fail !"))
        }
    })
}

/**
 * Keying by user as well as channel lets two logged-in users in this process join the same channel
 * ID as separate entries.
 */
private fun generateUnionChannelId(userId: String, channelId: String) : String {
    return userId + channelSplitter + channelId
}

/**
 * Needs a prior successful imLogin for userId. Only text, image and file messages are forwarded to
 * imChannelResult. Member-count, attribute, join and leave events are received and dropped.
 */
fun imJoinChannel(userId: String, channelId: String, imChannelResult: ImChannelResult) {
    try {
        val rtmClient = clientInstances[userId]
        if (rtmClient == null) {
            imChannelResult.onJoinChannelFail("please login first !")
            return
        }

        // May throw a RuntimeException, for example for an invalid channel ID, which the catch
        // below reports as a join failure.
        val mRtmChannel: RtmChannel = rtmClient.createChannel(channelId, object : RtmChannelListener {
            override fun onMemberCountUpdated(i: Int) {
            }

            override fun onAttributesUpdated(
                attributeList: MutableList<RtmChannelAttribute>?
            ) {
            }

            override fun onMessageReceived(message: RtmMessage?, fromMember: RtmChannelMember?) {
               imChannelResult.onChannelMessageReceived(message, fromMember)
            }

            override fun onImageMessageReceived(
                imageMessage: RtmImageMessage?,
                fromMember: RtmChannelMember?
            ) {
                imChannelResult.onChannelImageMessageReceived(imageMessage, fromMember)
            }

            override fun onFileMessageReceived(
                fileMessage: RtmFileMessage?,
                fromMember: RtmChannelMember?
            ) {
                imChannelResult.onChannelFileMessageReceived(fileMessage, fromMember)
            }

            override fun onMemberJoined(member: RtmChannelMember?) {
            }

            override fun onMemberLeft(member: RtmChannelMember?) {
            }
        })

        // Join the channel.
        mRtmChannel.join(object : ResultCallback<Void> {
            override fun onSuccess(responseInfo: Void?) {
                // Stored only on success, so imLeaveChannel and imSendChannelMessage report
                // failure until the join completes.
                channelInstance[generateUnionChannelId(userId, channelId)] = mRtmChannel
                imChannelResult.onJoinChannelSuccess()
            }

            override fun onFailure(errorInfo: ErrorInfo) {
                // The failed channel was never stored in channelInstance, so releasing it here
                // leaves no reference to it behind.
                mRtmChannel.release()
                imChannelResult
                    .onJoinChannelFail("join channel failure! errorCode = " + errorInfo.errorCode)
            }
        })

    } catch (e: RuntimeException) {
        // Only RuntimeException is caught here. Other exceptions propagate to the caller.
        imChannelResult
            .onJoinChannelFail(
                "Fails to create channel. Maybe the channel ID is invalid," +
                        " or already in use. See the API Reference for more information."
            )
    }
}

/**
 * Looks the channel up by the combined key. An unknown key fails at once, and a failed leave keeps
 * the channel stored so the caller can retry.
 */
fun imLeaveChannel(
    userId: String,
    channelId: String,
    leaveChannelResult: ValueCallback<Pair<Boolean, String>>
) {
    val channelKey = generateUnionChannelId(userId, channelId)
    val rtmChannel = channelInstance[channelKey]
    if (rtmChannel == null) {
        leaveChannelResult.onReceiveValue(Pair(false, "please join channel first !"))
        return
    }

    rtmChannel.leave(object : ResultCallback<Void> {
        override fun onSuccess(responseInfo: Void?) {
            // 释放资源
            rtmChannel.release()
            // Removed after release, so a later imSendChannelMessage for this pair reports failure
            // instead of using a released channel.
            channelInstance.remove(channelKey)
            leaveChannelResult.onReceiveValue(Pair(true, "level channel successful !"))
        }

        override fun onFailure(errorInfo: ErrorInfo?) {
            leaveChannelResult.onReceiveValue(Pair(false, "level channel fail !"))
        }
    })
}

/**
 * The result callback is optional, and a null callback makes the send fire-and-forget. Both the
 * user's client and a joined channel are required, and a missing one of either gives the same
 * "please login first !" failure.
 */
fun imSendChannelMessage(
    userId: String,
    channelId: String,
    content: String?,
    sendMessageResult: ValueCallback<Pair<Boolean, String>>?
) {
    val rtmClient = clientInstances[userId]
    val rtmChannel = channelInstance[generateUnionChannelId(userId, channelId)]
    if (rtmClient == null || rtmChannel == null) {
        sendMessageResult?.onReceiveValue(Pair(false, "please login first !"))
        return
    }

    // The message is built by the user's client but sent through the channel object.
    val message = rtmClient.createMessage()
    message.text = content

    rtmChannel.sendMessage(message, object : ResultCallback<Void> {
        override fun onSuccess(p0: Void?) {
            sendMessageResult?.onReceiveValue(Pair(true, "send message successful !"))
        }

        override fun onFailure(p0: ErrorInfo?) {
            sendMessageResult?.onReceiveValue(Pair(false, "send message fail !"))
        }
    })
}
