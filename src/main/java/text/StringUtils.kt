package text

/** Small string helpers. */
object StringUtils {
    fun builderOf(first: String, second: String): StringBuilder = StringBuilder(first).append(second)
}
