/*
 * Drives the FenvaRel module's uploadFile against a local MockWebServer and checks both the
 * promise and the events sent to JavaScript. Progress arrives as huaweiObsUploadProgress events
 * carrying a whole-number percent. Success arrives as huaweiObsUploadSuccessful and failure as
 * huaweiObsUploadFail, each carrying the upload id.
 */
package com.fenvarel

import com.facebook.react.bridge.ReadableMap
import com.selrirel.host.RnHost
import java.io.File
import java.net.ServerSocket
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FenvaRelModuleTest {

  /**
   * The space in the prefix makes the file URI contain an encoded %20, which the upload still has
   * to resolve to the real file.
   */
  private fun tempFile(size: Int): File =
    File.createTempFile("upload ", ".txt").apply { writeBytes(ByteArray(size) { 'a'.code.toByte() }); deleteOnExit() }

  @Test
  fun uploadFilePutsTheFileReportingProgressThenSuccess() {
    val server = MockWebServer()
    server.enqueue(MockResponse().setResponseCode(200))
    server.start()
    val host = RnHost()
    // 100000 bytes take about 13 reads of 8192 bytes, so several progress events are expected.
    val file = tempFile(100_000)

    val promise = host.callForPromise("FenvaRel", "uploadFile", "up-1", server.url("/obs").toString(),
      file.toURI().toString())

    // A successful upload resolves the promise with true.
    assertEquals(true, promise.value)
    val request = server.takeRequest()
    assertEquals("PUT", request.method)
    assertEquals(100_000L, request.bodySize)
    val progress = host.context.events.filter { it.first == "huaweiObsUploadProgress" }
      .map { (it.second as ReadableMap).getString("progress")!!.toInt() }
    assertTrue(progress.isNotEmpty())
    // Percentages never repeat or go backwards, and the last one is 100.
    assertEquals(progress.sorted().distinct(), progress)
    assertEquals(100, progress.last())
    // The success event comes after every progress event.
    val success = host.context.events.last()
    assertEquals("huaweiObsUploadSuccessful", success.first)
    assertEquals("up-1", (success.second as ReadableMap).getString("id"))
    server.shutdown()
  }

  @Test
  fun aClosedPortAnErrorStatusOrAPlainPathEmitsFailAndRejects() {
    // Opening and closing a server socket yields a port with nothing listening, so the first
    // upload cannot connect.
    val port = ServerSocket(0).use { it.localPort }
    val server = MockWebServer()
    server.enqueue(MockResponse().setResponseCode(403))
    server.start()
    // Tests three failures: a refused connection, a 403 reply, and a plain file path instead of a
    // file: URI.
    val uploads = listOf("http://127.0.0.1:$port/obs" to tempFile(10).toURI().toString(),
      server.url("/obs").toString() to tempFile(10).toURI().toString(), server.url("/obs").toString() to tempFile(10).path)
    uploads.forEachIndexed { index, (url, path) ->
      val host = RnHost()
      val promise = host.callForPromise("FenvaRel", "uploadFile", "up-$index", url, path)
      assertEquals("1", promise.code)
      val fail = host.context.events.last()
      assertEquals("huaweiObsUploadFail", fail.first)
      assertEquals("up-$index", (fail.second as ReadableMap).getString("id"))
    }
    server.shutdown()
  }
}
