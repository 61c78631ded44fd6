package keys

import strings.StringDecoder

/** Parts that keys are built from (hidden). */
object KeyParts {
    fun primary(): String = StringDecoder.decode("", "")
    fun secondary(): String = StringDecoder.decode("", "")
}
