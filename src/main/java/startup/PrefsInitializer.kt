package startup

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.content.Context
import prefs.PrefsStore

/** Writes the first settings of a new install, among them the server address. */
object PrefsInitializer {
    fun init(context: Context) {
        PrefsStore.prefs(context).edit()
            .putString("server_url", context.getString(R.string.server_url))
            .apply()
    }
}
