/*
 * Immutable payload carrying only the id of the user leaving the room.
 */
package com.selrirel.bean

data class MobileToWebLeaveRoomMessage (
  val userId: String
)
