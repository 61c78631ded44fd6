package app.settings

import ai.photoeditor.retouch.enhance.photo.generator.ui.setting.setting.SettingActivity
import base.StringDecoder
import rating.RatePromptDialog

class ShowRateDialogAction(private val activity: SettingActivity) : () -> Unit {

    override fun invoke() {
        RatePromptDialog().show(activity.supportFragmentManager, null)
        activity.analytics.logEvent(StringDecoder.decode("", ""))
    }
}
