/*
 * Holds a user id and an integer live course id as immutable values.
 */
package com.selrirel.bean

data class ServiceMessageKickOut(
    val userId: String,
    val liveCourseId: Int
)
