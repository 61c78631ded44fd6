/*
 * Reads an input stream fully into memory and sends the bytes asynchronously as a PUT to a URL,
 * tying the OkHttp callback to a coroutine continuation.
 */
package upload.cloud

import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import kotlinx.coroutines.CancellableContinuation
import okio.buffer
import okio.source
import strings.StringDecoder
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream

object FileUploader {

    /**
     * A null stream fails cont with FileNotFoundException and sends nothing; otherwise the call is
     * enqueued, UploadCallback resumes cont, and cancelling cont cancels the call through
     * CallCanceller.
     */
    @Throws(IOException::class)
    fun uploadStream(
        cont: CancellableContinuation<Unit>,
        url: String,
        client: OkHttpClient,
        mediaType: MediaType,
        inputStream: InputStream?,
    ) {
        val content = inputStream?.source()?.buffer()?.readByteString()
        if (content == null) {
            cont.resumeWith(Result.failure(FileNotFoundException(StringDecoder.decode("", ""))))
            return
        }
        val body = StreamRequestBody(mediaType, content)
        val request = Request.Builder()
            .url(url)
            .method("PUT", body)
            .build()

        val call = client.newCall(request)
        call.enqueue(UploadCallback(cont))
        cont.invokeOnCancellation(CallCanceller(call))
    }
}
