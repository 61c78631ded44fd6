/*
 * Reports a native ad load error on whichever thread runs it: the holder's listener gets an
 * ErrorInfo built from tag, code and message, and the same text is logged.
 */
package app.ads

import android.content.Context
import errors.ErrorInfo
import util.BLogUtils

class ErrorReportRunnable(
    private val holder: NativeAdHolder,
    private val context: Context,
    private val errorCode: Int,
    private val message: String?
) : Runnable {
    override fun run() {
        holder.adLoadListener?.onAdFailed(
            context,
            ErrorInfo("${holder.TAG}:onError, errorCode: $errorCode $message", 7)
        )
        BLogUtils.getInstance().logError("${holder.TAG}:onError, errorCode: $errorCode $message")
    }
}
