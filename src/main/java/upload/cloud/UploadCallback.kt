package upload.cloud

import androidx.datastore.preferences.protobuf.e_2
import androidx.datastore.preferences.protobuf.h_2
import dn.Call
import dn.Callback
import dn.Response
import dn.o_2
import km.CancellableContinuation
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
        if (response.isSuccessful) {
            val tag = StringDecoder.decode("", "")
            val message = StringDecoder.decode("", "")
            if (o_2.b) {
                h_2.g("", "", e_2.b("[", tag), message, tag)
            }
            continuation.resume(Unit)
        } else {
            val tag = StringDecoder.decode("", "")
            val message = StringDecoder.decode("", "")
            if (o_2.b) {
                h_2.g("", "", e_2.b("[", tag), message, tag)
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
