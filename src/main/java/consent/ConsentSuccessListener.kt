/*
 * After a successful consent update, logs the status and canRequestAds, both read from the
 * ConsentInformation stored in ConsentManager, then ends the flow through the handler. With
 * nothing stored, the status logs as null and ads as false.
 */
package consent

import android.content.Context
import com.google.android.ump.ConsentInformation.OnConsentInfoUpdateSuccessListener
import logging.Logger

/** Consent information is up to date: the flow ends here. */
class ConsentSuccessListener(
    private val manager: ConsentManager,
    private val context: Context,
    private val handler: ConsentListener?,
) : OnConsentInfoUpdateSuccessListener {

    override fun onConsentInfoUpdateSuccess() {
        val status = manager.consentInformation?.consentStatus
        Logger.getInstance().log("Consent status $status, can request ads: ${manager.canRequestAds}")
        handler?.onConsentFinished()
    }
}
