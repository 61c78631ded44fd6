package app.runner

import decoder.StringDecoder
import tracking.AdConfig

abstract class EventLogger : AdConfig {
    constructor(kind: Int) : super(
        if (kind == 1) StringDecoder.decode("", "")
        else StringDecoder.decode("", ""),
        0
    )

    open fun trackEvent(eventValue: String) {
        sendEvent("${eventPrefix as String}_$eventValue")
    }

    open fun trackScreen(eventValue: String) {
        sendScreenEvent("${eventPrefix as String}_$eventValue")
    }

    constructor() : super(StringDecoder.decode("", ""), 0)
}
