package tracking

import logging.Logger

/** Remembers where the current edit was started from (analytics). */
object SourceTracker {
    var source: String? = null
        private set

    fun record(source: String?) {
        this.source = source
        Logger.getInstance().log("edit source: $source")
    }
}
