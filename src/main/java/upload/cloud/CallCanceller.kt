package upload.cloud

import dn.Call

class CallCanceller(
    private val call: Call,
) : (Throwable?) -> Unit {

    override fun invoke(cause: Throwable?) {
        call.cancel()
    }
}
