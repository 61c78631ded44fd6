/*
 * Appends text to one crash.log under the app's files directory, with each entry headed by its
 * millisecond timestamp. The folder is created first, and any I/O failure is swallowed.
 */
package app.crashlog

import android.content.Context
import java.io.File

/** The crash log that the feedback mail attaches. */
object CrashLogFiles {
    fun getLogFile(context: Context): File? = File(context.filesDir, "crash/crash.log")

    fun append(context: Context, text: String) {
        runCatching {
            val file = getLogFile(context) ?: return
            file.parentFile?.mkdirs()
            file.appendText("${System.currentTimeMillis()}\n$text\n")
        }
    }
}
