package com.selrirel.bean

/**
 * Type codes are strings; compare against these constants, not integer values.
 */
val MobileToWebUserInfoMessageType = "0"
val MobileToWebLeaveRoomMessageType = "1"
