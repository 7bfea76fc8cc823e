package com.selrirel.m3u8vod.util

import android.net.Uri
import com.google.android.exoplayer2.offline.DownloadRequest

/**
 * The downloads kept on the device, by URI. This app starts none, so items play from the network.
 */
class DownloadTracker {
    private val downloads = HashMap<Uri, DownloadRequest>()

    fun getDownloadRequest(uri: Uri): DownloadRequest? {
        return downloads[uri]
    }
}
