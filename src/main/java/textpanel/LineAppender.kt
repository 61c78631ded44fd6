package textpanel

import config.AdConfig
import strings.StringDecoder

class LineAppender() : AdConfig(StringDecoder.decode("", ""), 0) {

    fun appendLine(line: String) {
        append(StringDecoder.decode("", "") + line)
        append(StringDecoder.decode("", ""))
    }
}
