package config

import app.AppContext
import prefs.PrefsStore
import strings.StringDecoder

/** Keys of the ad lists that remote settings store, and their defaults (hidden). */
object PreferenceKeys {
    val allowedKeys = StringDecoder.decode("", "")
    val blockedKeys = StringDecoder.decode("", "")
    val countryListKey = StringDecoder.decode("", "")
    val defaultCountryList = StringDecoder.decode("", "")

    /** The comma-separated list stored under [key], else [default]. */
    fun getList(key: String, default: String): List<String> {
        val stored = PrefsStore.prefs(AppContext.context).all[key] as? String ?: default
        return stored.split(',').map { it.trim() }.filter { it.isNotEmpty() }
    }
}
