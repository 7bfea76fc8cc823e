/*
 * Receives imLogin's outcome and the client events it forwards. Login results, connection state
 * and peer text messages must be implemented. The image, file, media progress, token expiry and
 * peer status callbacks have empty defaults, so implementers override only the events they need.
 */
package com.selrirel.im

import io.agora.rtm.RtmFileMessage
import io.agora.rtm.RtmImageMessage
import io.agora.rtm.RtmMediaOperationProgress
import io.agora.rtm.RtmMessage

interface ImLoginResult {
    fun onLoginSuccess()
    fun onLoginFail()
    fun onConnectionStateChanged(state: ImServiceConnectionState?)

    fun onMessageReceived(message: RtmMessage?, peerId: String?)
    fun onImageMessageReceivedFromPeer(file: RtmImageMessage?, peerId: String?) {}
    fun onFileMessageReceivedFromPeer(file: RtmFileMessage?, peerId: String?) {}
    fun onMediaUploadingProgress(progress: RtmMediaOperationProgress?, requestId: Long) {}
    fun onMediaDownloadingProgress(progress: RtmMediaOperationProgress?, requestId: Long) {}
    fun onTokenExpired() {}
    fun onPeersOnlineStatusChanged(peersStatus: Map<String, Int>?) {}
}
