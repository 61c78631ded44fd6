/*
 * Opens the terms of use page with the IAP flag off, then logs an analytics event.
 */
package app.settings

import ai.photoeditor.retouch.enhance.photo.generator.ui.setting.setting.SettingActivity
import strings.StringDecoder

class OpenTermsAction(private val activity: SettingActivity) : () -> Unit {

    override fun invoke() {
        activity.openTermsOfUse(false)
        activity.analytics.logEvent(StringDecoder.decode("", ""))
    }
}
