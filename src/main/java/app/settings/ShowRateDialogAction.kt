/*
 * Shows a fresh rate dialog directly with no fragment tag, unlike the factory path, then logs an
 * analytics event.
 */
package app.settings

import ai.photoeditor.retouch.enhance.photo.generator.ui.setting.setting.SettingActivity
import strings.StringDecoder
import app.ratescore.RateScoreDialog as RatePromptDialog

class ShowRateDialogAction(private val activity: SettingActivity) : () -> Unit {

    override fun invoke() {
        RatePromptDialog().show(activity.supportFragmentManager, null)
        activity.analytics.logEvent(StringDecoder.decode("", ""))
    }
}
