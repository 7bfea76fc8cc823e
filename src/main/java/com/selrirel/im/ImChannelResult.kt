/*
 * Receives join outcomes and channel messages forwarded by imJoinChannel. Join results and text
 * messages must be implemented, while image and file handlers default to doing nothing.
 */
package com.selrirel.im

import io.agora.rtm.RtmChannelMember
import io.agora.rtm.RtmFileMessage
import io.agora.rtm.RtmImageMessage
import io.agora.rtm.RtmMessage

interface ImChannelResult {
    fun onJoinChannelSuccess()
    fun onJoinChannelFail(message: String)

    fun onChannelMessageReceived(message: RtmMessage?, poster: RtmChannelMember?)
    fun onChannelImageMessageReceived(
        imageMessage: RtmImageMessage?,
        fromMember: RtmChannelMember?
    ) {}
    fun onChannelFileMessageReceived(
        fileMessage: RtmFileMessage?,
        fromMember: RtmChannelMember?
    ) {}
}
