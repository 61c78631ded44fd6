/*
 * Opens the feedback screen through the settings activity's result launcher, so any result comes
 * back through that launcher, then logs an analytics event.
 */
package app.settings

import ai.photoeditor.retouch.enhance.photo.generator.ui.setting.feedback.FeedbackActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.setting.setting.SettingActivity
import android.content.Intent
import strings.StringDecoder

class OpenFeedbackAction(private val activity: SettingActivity) : () -> Unit {

    override fun invoke() {
        val feedbackIntent = Intent(activity, FeedbackActivity::class.java)
        activity.resultLauncher.launch(feedbackIntent)
        activity.analytics.logEvent(StringDecoder.decode("", ""))
    }
}
