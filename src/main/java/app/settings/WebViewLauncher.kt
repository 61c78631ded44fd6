/*
 * Opens the privacy policy and terms of use pages in WebViewActivity, each with its title
 * resource, URL and IAP flag. The object forwards to the Context extensions, so both call styles
 * reach the same code.
 */
package app.settings

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ui.h5.WebViewActivity
import android.content.Context
import strings.StringDecoder

/**
 * Both URLs are decoded once, when this file's top-level values are first initialized.
 */
private val PRIVACY_POLICY_URL = StringDecoder.decode("", "")
private val TERMS_OF_USE_URL = StringDecoder.decode("", "")

fun Context.openPrivacyPolicy(isIap: Boolean) = WebViewActivity.start(
    this,
    R.string.title_privacy_policy,
    PRIVACY_POLICY_URL,
    isIap
)

/** The same pages for screens that name the launcher. */
object WebViewLauncher {
    fun openTermsOfUse(context: Context, isIap: Boolean) = context.openTermsOfUse(isIap)

    fun openPrivacyPolicy(context: Context, isIap: Boolean) = context.openPrivacyPolicy(isIap)
}

fun Context.openTermsOfUse(isIap: Boolean) = WebViewActivity.start(
    this,
    R.string.menu_eula_terms_of_use,
    TERMS_OF_USE_URL,
    isIap
)
