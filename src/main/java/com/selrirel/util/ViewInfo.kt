/*
 * Holds a pixel width and height, as produced by screenInfoFunc.
 */
package com.selrirel.util

data class ViewInfo(
        val width: Int,
        val height: Int,
)
