package app.settings

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ui.h5.WebViewActivity
import base.StringDecoder
import base.StudioViewModel

private val PRIVACY_POLICY_URL = StringDecoder.decode("", "")
private val TERMS_OF_USE_URL = StringDecoder.decode("", "")

fun StudioViewModel.openPrivacyPolicy(isIap: Boolean) = WebViewActivity.start(
    PRIVACY_POLICY_URL,
    this,
    isIap,
    R.string.title_privacy_policy
)

fun StudioViewModel.openTermsOfUse(isIap: Boolean) = WebViewActivity.start(
    TERMS_OF_USE_URL,
    this,
    isIap,
    R.string.menu_eula_terms_of_use
)
