/*
 * Checks three pieces of player plumbing without opening a player screen: the messages
 * PlayerErrorMessageProvider picks for playback errors, when PlayerEventListener calls its rebuild
 * callback, and how IntentUtil and createMediaItems carry a playlist through an Intent. setUp
 * builds a plain Activity and passes it to injectActivityContext before each test. The intent test
 * relies on that activity, since an unknown action shows a toast and leaves the activity
 * finishing.
 */
package com.selrirel.m3u8vod

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.mediacodec.MediaCodecInfo
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer.DecoderInitializationException
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil.DecoderQueryException
import com.google.android.exoplayer2.source.BehindLiveWindowException
import com.selrirel.m3u8vod.listener.PlayerErrorMessageProvider
import com.selrirel.m3u8vod.listener.PlayerEventListener
import com.selrirel.m3u8vod.util.IntentUtil
import com.selrirel.m3u8vod.util.createMediaItems
import com.selrirel.util.injectActivityContext
import java.io.IOException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PlayerRulesTest {
  private lateinit var activity: Activity

  @Before
  fun setUp() {
    activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    injectActivityContext(activity)
  }

  @Test
  fun errorMessagesNameTheDecoderProblem() {
    val provider = PlayerErrorMessageProvider()
    // Wraps the exception as a renderer error and keeps only the message half of the provider's
    // pair.
    fun message(e: Exception) = provider.getErrorMessage(ExoPlaybackException.createForRenderer(e)).second
    // A source error, or a renderer error that is not a decoder failure, gives the generic
    // message.
    assertEquals("Playback failed", provider.getErrorMessage(ExoPlaybackException.createForSource(IOException())).second)
    assertEquals("Playback failed", message(IllegalStateException()))
    // A decoder failure caused by a DecoderQueryException reports that the decoders could not be
    // queried.
    assertEquals("Unable to query the device's decoders",
      message(DecoderInitializationException("video/avc", false, null, DecoderQueryException(null))))
    // With no codec info, the secure flag selects the "no secure decoder" message for the MIME
    // type.
    assertEquals("This device has no secure decoder for video/avc",
      message(DecoderInitializationException("video/avc", true, null, null)))
    // With no codec info and no secure flag, the message names the MIME type, here video/hevc.
    assertEquals("This device has no decoder for video/hevc",
      message(DecoderInitializationException("video/hevc", false, null, null)))
    // When codec info is present, the message names that decoder.
    assertEquals("Unable to start decoder c2.avc.decoder",
      message(DecoderInitializationException("video/avc", false, MediaCodecInfo("c2.avc.decoder"), null)))
  }

  @Test
  fun onlyFallingBehindTheLiveWindowRebuildsThePlayer() {
    // Counts how many times the listener asks for the player to be rebuilt.
    var rebuilt = 0
    val listener = PlayerEventListener { rebuilt++ }
    // A BehindLiveWindowException nested two causes deep inside a source error still triggers one
    // rebuild.
    listener.onPlayerError(ExoPlaybackException.createForSource(IOException(IOException(BehindLiveWindowException()))))
    assertEquals(1, rebuilt)
    // Neither a plain source error nor a renderer error caused by BehindLiveWindowException
    // triggers a rebuild, so the count stays at 1.
    listener.onPlayerError(ExoPlaybackException.createForSource(IOException("timeout")))
    listener.onPlayerError(ExoPlaybackException.createForRenderer(IllegalStateException(BehindLiveWindowException())))
    assertEquals(1, rebuilt)
  }

  @Test
  fun aPlaylistCrossesTheIntentAndAnUnknownActionClosesTheScreen() {
    // One HLS item with its MIME type, and one MP4 item with no MIME type.
    val items = listOf("https://localhost/a.m3u8", "https://localhost/b.mp4").map {
      MediaItem.Builder().setUri(Uri.parse(it)).setMimeType(if (it.endsWith("m3u8")) "application/x-mpegURL" else null).build()
    }
    val intent = Intent()
    // Writing the list sets ACTION_VIEW_LIST. Reading it back keeps each URI and MIME type in
    // order, including the null.
    IntentUtil.addToIntent(items, intent)
    assertEquals(IntentUtil.ACTION_VIEW_LIST, intent.action)
    val read = createMediaItems(intent)
    assertEquals(items.map { it.playbackProperties!!.uri }, read.map { it.playbackProperties!!.uri })
    assertEquals(items.map { it.playbackProperties!!.mimeType }, read.map { it.playbackProperties!!.mimeType })

    // Any other action yields no items, shows a toast naming the action, and finishes the injected
    // activity.
    assertTrue(createMediaItems(Intent("other.ACTION")).isEmpty())
    assertEquals("Unexpected intent action: other.ACTION", ShadowToast.getTextOfLatestToast())
    assertTrue(activity.isFinishing)
  }
}
