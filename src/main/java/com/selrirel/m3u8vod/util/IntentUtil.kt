/*
 * Writes media items into an Intent's extras and reads them back. A single item uses plain keys
 * and ACTION_VIEW. Any other count uses ACTION_VIEW_LIST and keys suffixed _0, _1 and so on, and
 * the reader walks those until an index is missing.
 */
package com.selrirel.m3u8vod.util

import android.content.Intent
import android.net.Uri
import com.google.android.exoplayer2.MediaItem

/**
 * Carries a playlist in an intent: one item under VIEW, several under VIEW_LIST with the index
 * after each key.
 */
object IntentUtil {
    const val ACTION_VIEW = "com.google.android.exoplayer.demo.action.VIEW"
    const val ACTION_VIEW_LIST = "com.google.android.exoplayer.demo.action.VIEW_LIST"
    private const val URI_EXTRA = "uri"
    private const val MIME_TYPE_EXTRA = "mime_type"

    @JvmStatic
    fun addToIntent(mediaItems: List<MediaItem>, intent: Intent) {
        // An empty list takes the list branch and writes no extras, so reading it back gives an
        // empty list.
        if (mediaItems.size == 1) {
            intent.action = ACTION_VIEW
            putItem(mediaItems[0], intent, "")
        } else {
            intent.action = ACTION_VIEW_LIST
            mediaItems.forEachIndexed { index, item -> putItem(item, intent, "_$index") }
        }
    }

    @JvmStatic
    fun createMediaItemsFromIntent(intent: Intent): List<MediaItem> {
        // Any action other than ACTION_VIEW, including no action, is read as a list.
        if (intent.action == ACTION_VIEW) {
            return listOfNotNull(readItem(intent, ""))
        }
        val mediaItems = ArrayList<MediaItem>()
        var index = 0
        while (true) {
            // Reading stops at the first missing index: if items sit at _0, _1 and _3, only two
            // come back.
            mediaItems.add(readItem(intent, "_$index") ?: return mediaItems)
            index++
        }
    }

    private fun putItem(item: MediaItem, intent: Intent, suffix: String) {
        // An item without playback properties writes nothing. In a list this leaves a gap at its
        // index, and reading stops there.
        val properties = item.playbackProperties ?: return
        intent.putExtra(URI_EXTRA + suffix, properties.uri.toString())
        intent.putExtra(MIME_TYPE_EXTRA + suffix, properties.mimeType)
    }

    private fun readItem(intent: Intent, suffix: String): MediaItem? {
        // The URI is required. The mime type may be absent, in which case it is set to null.
        val uri = intent.getStringExtra(URI_EXTRA + suffix) ?: return null
        return MediaItem.Builder()
            .setUri(Uri.parse(uri))
            .setMimeType(intent.getStringExtra(MIME_TYPE_EXTRA + suffix))
            .build()
    }
}
