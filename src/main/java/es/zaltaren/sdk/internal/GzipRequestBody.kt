/*
 * Wraps a RequestBody so its bytes are gzip-compressed as they are written, keeping the wrapped
 * body's content type.
 */
package es.zaltaren.sdk.internal

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import okio.GzipSink
import okio.buffer

internal class GzipRequestBody(val body: RequestBody) : RequestBody() {
    override fun contentLength(): Long {
        // -1 means the length is unknown, since the compressed size isn't known before writing.
        return -1
    }

    override fun contentType(): MediaType? {
        return body.contentType()
    }

    override fun writeTo(sink: BufferedSink) {
        val output = GzipSink(sink).buffer()
        body.writeTo(
            output
        )
        // Closing the gzip sink writes the gzip trailer, which completes the compressed stream.
        output.close()
    }

}
