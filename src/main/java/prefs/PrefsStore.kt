package prefs

import android.content.Context
import android.content.SharedPreferences

/** The app's settings. */
object PrefsStore {
    fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
}
