/*
 * Sends tracking events and screen events whose names start with the inherited eventPrefix, joined
 * by an underscore. The constructors pass AdConfig a decoded string, picked by kind, plus 0.
 */
package app.runner

import strings.StringDecoder
import tracking.AdConfig

open class EventLogger : AdConfig {
    constructor(kind: Int) : super(
        if (kind == 1) StringDecoder.decode("", "")
        else StringDecoder.decode("", ""),
        0
    )

    open fun trackEvent(eventValue: String) {
        // The cast throws if eventPrefix is not a String.
        sendEvent("${eventPrefix as String}_$eventValue")
    }

    open fun trackScreen(eventValue: String) {
        sendScreenEvent("${eventPrefix as String}_$eventValue")
    }

    constructor() : super(StringDecoder.decode("", ""), 0)

    /** Whether the screen was opened from the user's own tap (its events carry that). */
    var fromUser = false
        private set

    /**
     * Only setter for fromUser.
     */
    fun setActive(active: Boolean) {
        fromUser = active
    }

    fun log(eventValue: String) = trackEvent(eventValue)
}
