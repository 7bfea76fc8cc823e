/*
 * Invite target and call type, where callType 100 means a video call.
 */
package com.selrirel.course

data class WebToNativeCallUserProfile(
    val userId: String,
    val callType: Int,
)
