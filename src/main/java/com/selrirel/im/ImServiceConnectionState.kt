/*
 * Connection states that imLogin maps from the SDK's integer codes 1 through 5.
 */
package com.selrirel.im

enum class ImServiceConnectionState {
    CONNECTION_STATE_DISCONNECTED,
    CONNECTION_STATE_CONNECTING,
    CONNECTION_STATE_CONNECTED,
    CONNECTION_STATE_RECONNECTING,
    CONNECTION_STATE_ABORTED
}
