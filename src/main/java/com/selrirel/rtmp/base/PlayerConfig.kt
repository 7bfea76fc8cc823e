/*
 * Builds immutable player settings with a single option, looping, which starts off and is turned
 * on by setLooping.
 */
package com.selrirel.rtmp.base

/**
 * How WeVideoView plays its stream.
 */
class PlayerConfig private constructor(val isLooping: Boolean) {

    class Builder {
        private var looping = false

        fun setLooping() = apply { looping = true }

        fun build() = PlayerConfig(looping)
    }
}
