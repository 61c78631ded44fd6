package errors

import android.util.Log
import app.AppContext
import app.crashlog.CrashLogFiles

/** Crash reporting: writes the error to the log and to the crash log file. */
object ErrorReporter {
    @JvmStatic
    fun report(e: Throwable) {
        Log.e("ErrorReporter", "reported", e)
        CrashLogFiles.append(AppContext.app, Log.getStackTraceString(e))
    }
}
