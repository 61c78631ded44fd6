/*
 * Shows a rate dialog created through its factory with the settings fragment manager, then logs an
 * analytics event.
 */
package app.settings

import ai.photoeditor.retouch.enhance.photo.generator.ui.setting.setting.SettingActivity
import strings.StringDecoder
import app.ratescore.RateScoreDialog

class OpenDialogAction(private val activity: SettingActivity) : () -> Unit {

    override fun invoke() {
        RateScoreDialog.newInstance(2, activity.supportFragmentManager, StringDecoder.decode("", ""))
        activity.analytics.logEvent(StringDecoder.decode("", ""))
    }
}
