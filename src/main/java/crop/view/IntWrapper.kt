package crop.view

import strings.StringDecoder

/**
 * Holds one Int; equality and hash follow the value, so wrappers of the same number act as the
 * same key.
 */
internal class IntWrapper(val value: Int) {
    override fun equals(other: Any?) = other is IntWrapper && value == other.value
    override fun hashCode() = value.hashCode()
    override fun toString() = StringDecoder.decode("", "") + value + ")"
}
