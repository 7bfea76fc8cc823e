package com.selrirel.course

/**
 * Only the string value is sent, so receivers depend on this exact text.
 */
val CUSTOM_MESSAGE_NATIVE_TO_WEB_INVITE_REPLY = "native_to_web_invite_replay"

val CUSTOM_MESSAGE_NATIVE_TO_WEB_RAISE_HAND = "native_to_web_raise_hand"
