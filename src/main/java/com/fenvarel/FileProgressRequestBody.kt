/*
 * Streams a file to OkHttp as a request body in reads of up to 8192 bytes. After each read it
 * flushes and calls the listener with the running byte total and the file length.
 */
package com.fenvarel

import java.io.File
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import okio.source

/**
 * Streams the file as the request body and reports how many bytes have been written so far.
 */
class FileProgressRequestBody(
    private val file: File,
    private val contentType: MediaType?,
    private val listener: ProgressListener
) : RequestBody() {

    interface ProgressListener {
        fun transferred(uploadedBytes: Long, contentLength: Long)
    }

    override fun contentType(): MediaType? = contentType

    override fun contentLength(): Long = file.length()

    override fun writeTo(sink: BufferedSink) {
        // The length is read once, so the total passed to the listener stays the same for the
        // whole upload.
        val contentLength = contentLength()
        file.source().use { source ->
            var uploadedBytes = 0L
            while (true) {
                val read = source.read(sink.buffer, SEGMENT_SIZE)
                if (read == -1L) break
                uploadedBytes += read
                // The flush comes before the listener call, so the count reported is what has been
                // pushed to the sink. With full reads, a 20000-byte file reports 8192, 16384, then
                // 20000.
                sink.flush()
                listener.transferred(uploadedBytes, contentLength)
            }
        }
    }

    companion object {
        private const val SEGMENT_SIZE = 8192L
    }
}
