/*
 * Builds strings with a StringBuilder. The append helpers first pass a label through
 * StringDecoder.decode with its key, then append the value.
 */
package text

/** Small string helpers. */
object StringUtils {
    /**
     * Returns the builder, so callers can keep appending.
     */
    fun builderOf(first: String, second: String): StringBuilder = StringBuilder(first).append(second)

    fun concat(first: String, second: String): StringBuilder = builderOf(first, second)

    /** Appends the decoded label and then [value] to [builder]. */
    fun appendInt(value: Int, label: String, key: String, builder: StringBuilder): StringBuilder =
        builder.append(strings.StringDecoder.decode(label, key)).append(value)

    /**
     * Like appendInt, with a string part. It returns the same builder it was given.
     */
    fun appendParts(label: String, key: String, part: String, builder: StringBuilder): StringBuilder =
        builder.append(strings.StringDecoder.decode(label, key)).append(part)
}
