/*
 * Shares a text built from the share title and ShareHelper's app info through a system chooser,
 * then logs an analytics event.
 */
package app.settings

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ui.setting.setting.SettingActivity
import android.content.Intent
import strings.StringDecoder
import share.ShareHelper

class ShareAppAction (private val activity: SettingActivity): () -> Unit{

    override fun invoke() {
        val title = activity.getString(R.string.setting_share)
        val appLink = ShareHelper.appInfo(activity)
        // The message resource receives the title as its first argument and the app info as its
        // second.
        val shareText =
            activity.getString(R.string.setting_share_message, title, appLink)
        val i = Intent()
        i.apply {
            action = StringDecoder.decode("", "")
            putExtra(StringDecoder.decode("", ""), shareText)
            type = StringDecoder.decode("", "")
        }
        ShareHelper.startChooser(activity, Intent.createChooser(i, null))
        activity.analytics.logEvent(StringDecoder.decode("", ""))
    }
}
