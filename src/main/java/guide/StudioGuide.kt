package guide

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.app.Activity
import android.widget.Toast
import prefs.PrefsStore

/** The first visit's hint in Studio: shown once per install. */
class StudioGuide(private val activity: Activity) {
    fun show() {
        val prefs = PrefsStore.prefs(activity)
        if (prefs.getBoolean(KEY, false)) return
        prefs.edit().putBoolean(KEY, true).apply()
        Toast.makeText(activity, R.string.studio_guide, Toast.LENGTH_LONG).show()
    }

    private companion object {
        const val KEY = "studio_guide_shown"
    }
}
