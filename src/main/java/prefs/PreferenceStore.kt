package prefs

import android.content.Context
import android.content.SharedPreferences

/** The app's settings ([PrefsStore]) with the typed reads and writes its callers make. */
class PreferenceStore(private val prefs: SharedPreferences) {
    fun contains(key: String) = prefs.contains(key)
    fun getBoolean(key: String, default: Boolean) = prefs.all[key] as? Boolean ?: default
    fun getString(key: String, default: String) = prefs.all[key] as? String ?: default
    fun getInt(key: String, default: Int) = prefs.all[key] as? Int ?: default
    fun getLong(key: String, default: Long) = prefs.all[key] as? Long ?: default
    fun put(key: String, value: Boolean) = putBoolean(key, value)
    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()
    fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()
    fun putLong(key: String, value: Long) = prefs.edit().putLong(key, value).apply()
    fun putString(key: String, value: String?, commit: Boolean = false) {
        val editor = prefs.edit().putString(key, value)
        if (commit) editor.commit() else editor.apply()
    }
    fun remove(key: String) = prefs.edit().remove(key).apply()

    companion object {
        fun getInstance(context: Context) = PreferenceStore(PrefsStore.prefs(context))
        fun get(context: Context) = getInstance(context)
        val provider get() = this
        fun put(store: PreferenceStore, key: String, value: Boolean) = store.put(key, value)
        fun putInt(store: PreferenceStore, key: String, value: Int) = store.putInt(key, value)
        fun putLong(store: PreferenceStore, key: String, value: Long) = store.putLong(key, value)
    }
}
