/*
 * Opens the FAQ screen from the settings activity with a plain intent, then logs an analytics
 * event; no result is awaited.
 */
package app.settings

import ai.photoeditor.retouch.enhance.photo.generator.ui.setting.faq.FAQActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.setting.setting.SettingActivity
import android.content.Intent
import strings.StringDecoder

class OpenFaqAction(private val activity: SettingActivity) : () -> Unit {

    override fun invoke() {
        val faqIntent = Intent(activity, FAQActivity::class.java)
        activity.startActivity(faqIntent)
        activity.analytics.logEvent(StringDecoder.decode("", ""))
    }
}
