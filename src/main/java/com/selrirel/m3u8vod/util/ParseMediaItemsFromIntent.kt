/*
 * Builds the media items to play from an intent and checks each one before returning them. The
 * public function accepts only the two view actions and lets the private overload swap in download
 * request values. It then checks the items in order, and the first failure shows a toast and
 * returns an empty list. An empty list therefore means nothing should play. A wrong action or a
 * DRM problem also finishes activityContext, while the cleartext and storage permission cases
 * leave it open.
 */
package com.selrirel.m3u8vod.util

import android.content.Intent
import android.os.Build
import com.selrirel.R
import com.selrirel.util.activityContext
import com.selrirel.util.showToast
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.drm.FrameworkMediaDrm
import com.google.android.exoplayer2.util.Assertions
import com.google.android.exoplayer2.util.Util

fun createMediaItems(intent: Intent): List<MediaItem> {
    val intentAction = intent.action
    if (IntentUtil.ACTION_VIEW_LIST != intentAction
        && IntentUtil.ACTION_VIEW != intentAction
    ) {
        // The action may be null and is then formatted into the message as is.
        showToast(activityContext.getString(R.string.unexpected_intent_action, intentAction))
        activityContext.finish()
        return emptyList()
    }
    val downloadTracker = DemoUtil.getDownloadTracker(activityContext)
    val mediaItems = createMediaItems(
        intent,
        downloadTracker
    )
    var i = 0
    val count = mediaItems.size
    while (i < count) {
        val mediaItem = mediaItems[i]
        if (!Util.checkCleartextTrafficPermitted(mediaItem)) {
            showToast(R.string.error_cleartext_not_permitted)
            return emptyList()
        }
        // If a storage permission request was started, this returns empty with no toast and
        // without finishing the activity.
        if (Util.maybeRequestReadExternalStoragePermission(
                activityContext,
                mediaItem
            )
        ) {
            return emptyList()
        }
        // checkNotNull throws if an item has no playbackProperties, and the private overload makes
        // the same demand.
        val drmConfiguration = Assertions.checkNotNull(mediaItem.playbackProperties).drmConfiguration
        if (drmConfiguration != null) {
            // DRM playback needs API 18 (JELLY_BEAN_MR2) or later. Above that, the scheme UUID
            // must also be supported by the framework.
            if (Util.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                showToast(R.string.error_drm_unsupported_before_api_18)
                activityContext.finish()
                return emptyList()
            } else if (!FrameworkMediaDrm.isCryptoSchemeSupported(drmConfiguration.uuid)) {
                showToast(R.string.error_drm_unsupported_scheme)
                activityContext.finish()
                return emptyList()
            }
        }
        i++
    }
    return mediaItems
}

private fun createMediaItems(
    intent: Intent,
    downloadTracker: DownloadTracker
): List<MediaItem> {
    val mediaItems: MutableList<MediaItem> = java.util.ArrayList()
    for (item in IntentUtil.createMediaItemsFromIntent(intent)) {
        // The lookup is keyed by the item's URI. On a hit, the id, URI, cache key, MIME type,
        // stream keys and key set id are all replaced by the request's values.
        val downloadRequest = downloadTracker.getDownloadRequest(
            Assertions.checkNotNull(item.playbackProperties).uri
        )
        if (downloadRequest != null) {
            val builder = item.buildUpon()
            builder
                .setMediaId(downloadRequest.id)
                .setUri(downloadRequest.uri)
                .setCustomCacheKey(downloadRequest.customCacheKey)
                .setMimeType(downloadRequest.mimeType)
                .setStreamKeys(downloadRequest.streamKeys)
                .setDrmKeySetId(downloadRequest.keySetId)
            mediaItems.add(builder.build())
        } else {
            // Items with no download request pass through unchanged, and the order of the list is
            // kept.
            mediaItems.add(item)
        }
    }
    return mediaItems
}
