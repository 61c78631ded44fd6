package ai.photoeditor.retouch.enhance.photo.generator.debug

import android.content.Context
import logging.Logger

/** The debug history test: started from its debug screen, it notes the start in the log. */
class HistoryTestHelper private constructor() {
    var started = false
        private set

    fun start(context: Context) {
        started = true
        Logger.getInstance().log("history test started in " + context.packageName)
    }

    companion object {
        val instance = HistoryTestHelper()
    }
}
