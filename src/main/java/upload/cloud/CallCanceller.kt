/*
 * Cancels the wrapped OkHttp call whenever invoked, ignoring the cause.
 */
package upload.cloud

import okhttp3.Call

class CallCanceller(
    private val call: Call,
) : (Throwable?) -> Unit {

    override fun invoke(cause: Throwable?) {
        call.cancel()
    }
}
