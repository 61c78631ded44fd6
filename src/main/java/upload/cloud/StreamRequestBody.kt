package upload.cloud

import dn.MediaType
import dn.RequestBody
import qn.BufferedSink
import qn.ByteString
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
