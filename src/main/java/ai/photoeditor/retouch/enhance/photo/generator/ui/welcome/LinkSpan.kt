package ai.photoeditor.retouch.enhance.photo.generator.ui.welcome

import android.content.Context
import android.content.Intent
import android.net.Uri
import logging.Logger
import strings.StringDecoder

/** Opens the links of an agreement text ("terms" or "privacy"); [position] names the screen, for the log. */
class LinkSpan(private val context: Context, val position: Int) {

    fun open(link: String) {
        Logger.getInstance().log("agreement link $link at $position")
        val url = if (link == PRIVACY) PRIVACY_POLICY_URL else TERMS_OF_USE_URL
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    companion object {
        const val PRIVACY = "privacy"
        private val PRIVACY_POLICY_URL = StringDecoder.decode("", "")
        private val TERMS_OF_USE_URL = StringDecoder.decode("", "")
    }
}
