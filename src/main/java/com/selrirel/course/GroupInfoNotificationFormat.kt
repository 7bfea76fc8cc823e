/*
 * Parsed group notice. Its living value decides whether the room is entered.
 */
package com.selrirel.course

data class GroupInfoNotificationFormat(
    var living: String
)
