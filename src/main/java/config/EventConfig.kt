package config

import strings.StringDecoder

/** Name of the current event configuration (hidden). */
object EventConfig {
    fun current(): String = StringDecoder.decode("", "")
}
