/*
 * Keeps the debug switch that forces the full ad error, as a single app-wide instance read from
 * the preference store.
 */
package ai.photoeditor.retouch.enhance.photo.generator.debug

import android.content.Context
import prefs.PreferenceStore

/** The debug ad switches kept in the app's settings. */
class DebugAdSettings private constructor(val context: Context) {
    /**
     * Read from the store once, when the single instance is built; later reads return this field.
     */
    var forceShowFullError = PreferenceStore.getInstance(context).getBoolean(KEY_FORCE_SHOW_FULL_ERROR, false)

    fun shouldForceShowFullError() = forceShowFullError

    companion object {
        const val KEY_FORCE_SHOW_FULL_ERROR = "force_show_full_error"
        @Volatile private var instance: DebugAdSettings? = null

        /**
         * The instance holds the application context, not the caller's, so no activity is kept
         * alive. The volatile field and the second null check inside the lock make sure only one
         * instance is built.
         */
        fun getInstance(context: Context): DebugAdSettings =
            instance ?: synchronized(this) { instance ?: DebugAdSettings(context.applicationContext).also { instance = it } }
    }
}
