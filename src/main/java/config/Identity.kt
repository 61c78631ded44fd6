package config

import app.AppContext
import prefs.PrefsStore
import java.util.UUID

/** This install's user id (made once and kept in the settings) and fresh ids for uploaded files. */
object Identity {
    fun userId(): String {
        val prefs = PrefsStore.prefs(AppContext.context)
        return prefs.getString("user_id", null) ?: UUID.randomUUID().toString().also { prefs.edit().putString("user_id", it).apply() }
    }

    fun newId(): String = UUID.randomUUID().toString()
}
