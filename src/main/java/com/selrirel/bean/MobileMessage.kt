/*
 * String type codes for user-info and leave-room messages sent from mobile to web.
 */
package com.selrirel.bean

val mobileToWebUserInfoMessageType = "0"
val mobileToWebLeaveRoomMessageType = "1"
