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
    // the settings of the debug app config screen
    const val stayTime = "enhancer_stay_time"
    const val eraserCount = "eraser_count"
    const val removeBgCount = "remove_bg_count"
    // the save full-screen ad settings of the debug ad screen
    const val RECORD_FULL_LOADING_MAX_TIME = "record_full_loading_max_time"
    const val RECORD_FULL_INTERVAL_TIME = "record_full_interval_time"
    const val RECORD_PRE_LOAD_SPLIT_LAUNCH = "record_pre_load_split_launch"
    const val RECORD_PRE_LOAD_SPLIT_SAVE = "record_pre_load_split_save"

    /** The comma-separated list stored under [key], else [default]. */
    fun getList(key: String, default: String): List<String> {
        val stored = PrefsStore.prefs(AppContext.context).all[key] as? String ?: default
        return stored.split(',').map { it.trim() }.filter { it.isNotEmpty() }
    }
}
