package store

import strings.StringDecoder

/** Preference keys of the AI edit screen. */
object AppPrefs {
    val KEY_TUTORIAL_SHOWN = StringDecoder.decode("", "")
}

/** Pictures the AI edit screens keep while open; cleared when the edit screen closes. */
object ScreenCache {
    val entries = HashMap<Any, Any>()
    var pending: Any? = null

    fun clear() = entries.clear()

    fun release(item: Any?) {
        if (item != null && item == pending) pending = null
    }
}
