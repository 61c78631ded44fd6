/*
 * When the consent information update fails, logs the form error's message and still calls
 * onConsentFinished, so a waiting caller goes on. A null handler gets only the log line.
 */
package consent

import android.content.Context
import com.google.android.ump.ConsentInformation.OnConsentInfoUpdateFailureListener
import com.google.android.ump.FormError
import logging.Logger

/** The consent update failed: the flow ends without consent. */
class ConsentFailureListener(
    private val context: Context,
    private val handler: ConsentListener?,
) : OnConsentInfoUpdateFailureListener {

    override fun onConsentInfoUpdateFailure(error: FormError) {
        Logger.getInstance().log("Consent update failed: ${error.message}")
        handler?.onConsentFinished()
    }
}
