package studio

import logging.Logger

/** Studio's analytics events (they go to the log). */
class StudioTracker {
    /** Events that are logged once per Studio visit. */
    val loggedEvents = HashSet<String>()

    fun log(event: String) = Logger.getInstance().log("studio event: $event")

    fun logClick(event: String) = log("click $event")

    fun track(event: String) = log(event)

    /** [event]; with [once], only its first time in this visit. */
    fun sendEvent(event: String, once: Boolean) { if (!once || loggedEvents.add(event)) log(event) }

    fun trackSave(event: String) = log("save $event")
}
