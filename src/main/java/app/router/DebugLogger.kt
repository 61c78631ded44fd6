package app.router

import androidx.datastore.preferences.protobuf.e_2
import androidx.datastore.preferences.protobuf.h_2
import base.StringDecoder
import flags.AppFlags

object DebugLogger {

    init {
        // decoded once when the logger is loaded; the values are not kept
        StringDecoder.decode("", "")
        StringDecoder.decode("", "")
        StringDecoder.decode("", "")
        StringDecoder.decode("", "")
    }

    @JvmStatic
    fun log(message: String) {
        val label = StringDecoder.decode("", "")
        if (AppFlags.isDebug) {
            h_2.g("", "", e_2.b("[", label), message, label)
        }
    }
}
