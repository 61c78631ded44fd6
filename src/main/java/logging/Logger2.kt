/*
 * Writes an exception at error level under the caller's tag, with its stack trace.
 */
package logging

import android.util.Log

/** Error log. */
object Logger2 {
    @JvmStatic
    fun logException(tag: String, e: Throwable) {
        Log.e(tag, e.toString(), e)
    }
}
