/*
 * Wraps an in-memory ByteString as an OkHttp body with a known length, so OkHttp can write it more
 * than once when it resends the request.
 */
package upload.cloud

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import okio.ByteString
import java.io.IOException

class StreamRequestBody(
    private val contentType: MediaType,
    private val content: ByteString,
) : RequestBody() {

    override fun contentLength() = content.size.toLong()

    override fun contentType(): MediaType? = contentType

    @Throws(IOException::class)
    override fun writeTo(sink: BufferedSink) {
        sink.write(content)
    }
}
