/*
 * Holds a user ID paired with an integer progress value.
 */
package com.selrirel.course

data class WebToNativeCurrentCallProgressProfile(
    val userId: String,
    val progress: Int
)
