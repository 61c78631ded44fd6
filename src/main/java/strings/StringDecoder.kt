package strings

/**
 * The app's hidden-string decoder. Every hidden string in this tree was blanked, so it hands the
 * value back as it is.
 */
object StringDecoder {
    @JvmStatic
    fun decode(value: String, key: String): String = value

    fun dc(value: String, key: String): String = decode(value, key)

    fun resolve(value: String, key: String): String = decode(value, key)

    @JvmStatic
    fun logError(message: String, error: Throwable) = logging.Logger2.logException(message, error)
}

/** Extension form of [StringDecoder.decode]: `"value".e("key")`. */
fun String.e(key: String): String = StringDecoder.decode(this, key)
