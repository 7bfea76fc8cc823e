/*
 * Keeps process-wide ExoPlayer helpers. The data source factory and the download tracker are each
 * built on first request and reused after that, while a new renderers factory is made on every
 * call.
 */
package com.selrirel.m3u8vod.util

import android.content.Context
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.RenderersFactory
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory

/**
 * The player's shared parts: one data source factory and one download tracker per process.
 */
object DemoUtil {
    private var dataSourceFactory: DataSource.Factory? = null
    private var downloadTracker: DownloadTracker? = null

    @JvmStatic
    @Synchronized
    fun getDataSourceFactory(context: Context): DataSource.Factory {
        // Synchronized so two threads asking at once still get the same factory. The application
        // context is used so no activity is held.
        return dataSourceFactory ?: DefaultDataSourceFactory(context.applicationContext).also { dataSourceFactory = it }
    }

    @JvmStatic
    fun buildRenderersFactory(context: Context, preferExtensionDecoders: Boolean): RenderersFactory {
        // Extension decoders are enabled either way; the flag only decides whether they are tried
        // before the built-in decoders.
        return DefaultRenderersFactory(context.applicationContext).setExtensionRendererMode(
            if (preferExtensionDecoders) DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER
            else DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON
        )
    }

    @JvmStatic
    @Synchronized
    fun getDownloadTracker(context: Context): DownloadTracker {
        // The context argument is not used, and the tracker starts with no downloads.
        return downloadTracker ?: DownloadTracker().also { downloadTracker = it }
    }
}
