/*
 * An AdConfig subclass whose appendLine logs the given line after a decoded prefix, followed by a
 * second decoded event.
 */
package textpanel

import tracking.AdConfig
import strings.StringDecoder

class LineAppender() : AdConfig(StringDecoder.decode("", ""), 0) {

    fun appendLine(line: String) {
        logEvent(StringDecoder.decode("", "") + line)
        logEvent(StringDecoder.decode("", ""))
    }
}
