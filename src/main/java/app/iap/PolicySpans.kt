package app.iap

import android.content.Context
import android.text.style.ClickableSpan
import android.view.View
import app.settings.openPrivacyPolicy
import app.settings.openTermsOfUse

/** The terms-of-use link inside a paywall text. */
class TermsSpan(private val context: Context) : ClickableSpan() {
    override fun onClick(widget: View) = context.openTermsOfUse(true)
}

/** The privacy-policy link inside a paywall text. */
class PrivacySpan(private val context: Context) : ClickableSpan() {
    override fun onClick(widget: View) = context.openPrivacyPolicy(true)
}
