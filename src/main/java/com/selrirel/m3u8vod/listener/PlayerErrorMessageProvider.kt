/*
 * Turns a player error into a pair of 0 and a localized message, keeping a generic message unless
 * the error is a renderer error caused by a decoder initialization failure. In that case it picks
 * one of four messages: decoder query failure, no secure decoder, no decoder at all (both with the
 * MIME type), or a decoder that was found but failed to start (with its codec name). All strings
 * come from activityContext, so that must be set before an error arrives.
 */
package com.selrirel.m3u8vod.listener

import android.util.Pair
import com.selrirel.R
import com.selrirel.util.activityContext
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import com.google.android.exoplayer2.util.ErrorMessageProvider

/** Creates a user friendly error message from a player error.  */
class PlayerErrorMessageProvider : ErrorMessageProvider<ExoPlaybackException> {
    override fun getErrorMessage(e: ExoPlaybackException): Pair<Int, String> {
        // Source, unexpected and other renderer errors all end with this default.
        var errorString: String = activityContext.getString(R.string.error_generic)
        if (e.type == ExoPlaybackException.TYPE_RENDERER) {
            val cause = e.rendererException
            if (cause is MediaCodecRenderer.DecoderInitializationException) {
                // Special case for decoder initialization failures.
                errorString = if (cause.codecInfo == null) {
                    // The query failure is checked first, so it wins even when a secure decoder
                    // was also required.
                    if (cause.cause is MediaCodecUtil.DecoderQueryException) {
                        activityContext.getString(R.string.error_querying_decoders)
                    } else if (cause.secureDecoderRequired) {
                        activityContext.getString(R.string.error_no_secure_decoder, cause.mimeType)
                    } else {
                        activityContext.getString(R.string.error_no_decoder, cause.mimeType)
                    }
                } else {
                    // Reached only when codecInfo was non-null in the test above.
                    activityContext.getString(
                        R.string.error_instantiating_decoder,
                        cause.codecInfo!!.name
                    )
                }
            }
        }
        // The first element is always 0 and carries no error code.
        return Pair.create(0, errorString)
    }
}
