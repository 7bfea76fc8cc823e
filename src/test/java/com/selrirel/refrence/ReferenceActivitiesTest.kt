/*
 * Opens each reference screen the way a user reaches it. It starts a recorded class through
 * RnHost, opens the reference panel, taps a list item, and then builds the activity named by the
 * intent that tap launched. The tests cover the player for video and audio items, the image
 * preview and the document preview. Each test checks the title taken from the videoTitle extra,
 * the content loaded, and that the back button finishes the screen. cancelControllerTime runs
 * before every test and again between opening the recorded class and building the reference
 * screen.
 */
package com.selrirel.refrence

import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selrirel.R
import com.selrirel.host.RnHost
import com.selrirel.host.Samples
import com.selrirel.m3u8vod.M3u8PlayerActivity
import com.selrirel.util.cancelControllerTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class ReferenceActivitiesTest {

  @Before
  fun resetTimer() = cancelControllerTime()

  /** Opens the reference panel of the recorded class and taps the item, as a user would. */
  private fun <T : Activity> openReference(position: Int): T {
    val host = RnHost()
    host.call("SelriRel", "jumpToVODActivity", Samples.VOD_INFO, Samples.VOD_URL)
    val vod = host.startedActivity<M3u8PlayerActivity>()!!.get()
    // This clicks the library icon directly, and the panel opens after idling.
    vod.findViewById<View>(R.id.action_expand_ref_library_icon).performClick()
    RnHost.idle()
    val list = vod.findViewById<RecyclerView>(R.id.ref_stuff_list)
    // Layout is needed before view holders exist for findViewHolderForAdapterPosition.
    list.measure(0, 0)
    list.layout(0, 0, 800, 1200)
    list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    val intent: Intent = shadowOf(vod).nextStartedActivity
    cancelControllerTime()
    @Suppress("UNCHECKED_CAST")
    return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()
  }

  private fun Activity.title() = findViewById<TextView>(R.id.video_title).text.toString()

  /**
   * Clicks the back button and requires the screen to be finishing.
   */
  private fun Activity.back() {
    findViewById<View>(R.id.action_back).performClick()
    assertTrue(isFinishing)
  }

  @Test
  fun thePlayerPlaysTheItemOnceItsButtonIsPressedAndTogglesItsControllers() {
    // Registers playable media info for the video item's URL. The create listener collects every
    // MediaPlayer made, so last() is the newest.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://localhost/ref/experiment.m3u8"), ShadowMediaPlayer.MediaInfo(60_000, 0))
    val created = mutableListOf<MediaPlayer>()
    ShadowMediaPlayer.setCreateListener { player, _ -> created += player }
    val activity = openReference<ReferencePlayerActivity>(2)
    assertEquals("Experiment", activity.title())
    val item = activity.playerManager.mediaItems.single().playbackProperties!!
    assertEquals("https://localhost/ref/experiment.m3u8", item.uri.toString())
    assertEquals("application/x-mpegURL", item.mimeType)
    val playerView = activity.playerManager.playerView
    // Once prepared, the item is not playing; it waits for the Play button.
    RnHost.idle()
    assertFalse(created.last().isPlaying)
    val button = RnHost.viewsIn(playerView, Button::class.java).single()
    assertEquals("Play", button.text.toString())
    button.performClick()
    assertTrue(created.last().isPlaying)
    assertEquals("Pause", button.text.toString())
    // Each tap on the player toggles the top bar and the player's controller together.
    playerView.performClick()
    assertEquals(View.GONE, activity.top_controller_container.visibility)
    assertFalse(playerView.isControllerVisible)
    playerView.performClick()
    assertEquals(View.VISIBLE, activity.top_controller_container.visibility)
    assertTrue(playerView.isControllerVisible)
    // Opening the audio item at position 3 gives a null MIME type, unlike the .m3u8 video.
    val audio = openReference<ReferencePlayerActivity>(3).playerManager.mediaItems.single().playbackProperties!!
    assertEquals(null, audio.mimeType)
    activity.back()
  }

  @Test
  fun theImagePreviewShowsTheImageAndClosesOnBack() {
    val activity = openReference<ReferenceImagePreviewActivity>(1)
    assertEquals("Map", activity.title())
    assertEquals("https://localhost/ref/map.png", RnHost.glideModel(activity.imagePreView))
    activity.back()
  }

  @Test
  fun theDocPreviewShowsTheDocumentAndClosesOnBack() {
    val activity = openReference<ReferenceDocPreviewActivity>(0)
    assertEquals("Lesson notes", activity.title())
    assertEquals("https://localhost/ref/notes.pdf",
      shadowOf(activity.findViewById<WebView>(R.id.doc_preview)).lastLoadedUrl)
    activity.back()
  }
}
