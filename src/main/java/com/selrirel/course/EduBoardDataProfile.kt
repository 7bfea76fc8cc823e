/*
 * Shape of a board sync payload. Its timestamp and seq together form the cache key.
 */
package com.selrirel.course

data class EduBoardDataProfile(val seq: String, val timestamp: String, val value: Any)
