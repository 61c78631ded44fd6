package prefs

import android.content.Context
import android.content.SharedPreferences

/** The app's settings. */
object PrefsStore {
    fun getInstance(context: Context): SharedPreferences = prefs(context)

    fun putBoolean(prefs: SharedPreferences, key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
}
