/*
 * One SEI command: a type string and its string value, which is sometimes nested JSON.
 */
package com.selrirel.course

data class SEIDataProfile(
    val type: String,
    val value: String,
)
