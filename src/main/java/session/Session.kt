package session

import app.AppContext
import prefs.PrefsStore
import strings.StringDecoder
import java.util.UUID

/** The id the server knows this install by: made once and kept in the settings (its key is hidden). */
object Session {
    fun id(): String {
        val prefs = PrefsStore.prefs(AppContext.context)
        val key = StringDecoder.decode("", "")
        return prefs.getString(key, null) ?: UUID.randomUUID().toString().also { prefs.edit().putString(key, it).apply() }
    }
}
