/*
 * Custom IM message body: a type tag and its string data.
 */
package com.selrirel.course

data class TimCustomDataProfile(val type: String, val data: String)
