package logging

import android.util.Log
import strings.StringDecoder

/** Writes a debug line: the builder's prefix, the decoded label and the message. */
object LogWriter {
    @JvmStatic
    fun write(value: String, key: String, message: String, tag: String, builder: StringBuilder) {
        Log.d(tag, builder.append(StringDecoder.decode(value, key)).append(message).toString())
    }
}
