/*
 * Keeps one shared Logger, reached through getInstance, whose log writes each message at debug
 * level under the tag "Logger".
 */
package logging

import android.util.Log

/** The app's debug log. */
class Logger private constructor() {
    fun log(message: String) {
        Log.d("Logger", message)
    }

    companion object {
        private val instance = Logger()

        @JvmStatic
        fun getInstance(): Logger = instance
    }
}
