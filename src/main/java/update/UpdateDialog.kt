package update

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import ai.photoeditor.retouch.enhance.photo.generator.R
import prefs.PrefsStore

/** Offers the newer version that the update info names. */
object UpdateDialog {
    fun show(activity: Activity, marketUrl: String, title: String, message: String, version: Int) {
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(R.string.update) { _, _ ->
                PrefsStore.prefs(activity).edit().putInt("update_version", version).apply()
                runCatching {
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)))
                }
            }
            .setNegativeButton(R.string.later) { _, _ ->
                // Asked again after five more launches.
                PrefsStore.prefs(activity).edit().putInt("update_later_count", 1).apply()
            }
            .show()
    }
}
