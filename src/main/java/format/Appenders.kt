package format

import strings.StringDecoder

/** Appends a decoded label, a value and a separator. */
object Appenders {
    fun append(value: String, key: String, builder: StringBuilder, item: String, separator: Char): StringBuilder =
        builder.append(StringDecoder.decode(value, key)).append(item).append(separator)
}
