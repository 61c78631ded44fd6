package ai.photoeditor.retouch.enhance.photo.generator.ui.home

import app.AppContext
import prefs.PrefsStore

/** Per-user settings of Home. */
object UserPrefManager {
    private const val KEY_SECOND_LAUNCH = "second_launch"

    /** True from the second launch of the app on. */
    fun getSecondLaunch(): Boolean = PrefsStore.prefs(AppContext.app).getBoolean(KEY_SECOND_LAUNCH, false)

    fun setSecondLaunch() {
        PrefsStore.prefs(AppContext.app).edit().putBoolean(KEY_SECOND_LAUNCH, true).apply()
    }
}
