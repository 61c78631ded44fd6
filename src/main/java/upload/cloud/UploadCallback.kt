/*
 * Turns an asynchronous OkHttp result into the resumption of a coroutine continuation: a transport
 * error resumes with the IOException, a non-2xx status with an ApiException carrying the HTTP code
 * and message, and a success with Unit.
 */
package upload.cloud

import config.BuildFlags
import logging.LogWriter
import text.StringUtils
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import kotlinx.coroutines.CancellableContinuation
import network.ApiException
import strings.StringDecoder
import java.io.IOException
import kotlin.coroutines.resume

class UploadCallback(
    private val continuation: CancellableContinuation<Unit>,
) : Callback {

    override fun onFailure(call: Call, e: IOException) = continuation.resumeWith(Result.failure(e))

    override fun onResponse(
        call: Call,
        response: Response,
    ) {
        // The body is closed first because only the status code and message are used, and both
        // stay readable after closing.
        response.close()
        if (response.isSuccessful) {
            val tag = StringDecoder.decode("", "")
            val message = StringDecoder.decode("", "")
            // Only debug builds write this log line; in every build the continuation is resumed
            // right after.
            if (BuildFlags.debug) {
                LogWriter.write("", "", message, tag, StringUtils.builderOf("[", tag))
            }
            continuation.resume(Unit)
        } else {
            val tag = StringDecoder.decode("", "")
            val message = StringDecoder.decode("", "")
            // Same debug-only logging on the error branch, before failing the continuation with
            // the status.
            if (BuildFlags.debug) {
                LogWriter.write("", "", message, tag, StringUtils.builderOf("[", tag))
            }
            val responseMessage = response.message
            val responseCode = response.code
            continuation.resumeWith(
                Result.failure(
                    ApiException(
                        httpCode = responseCode,
                        message = responseMessage
                    )
                )
            )
        }
    }
}
