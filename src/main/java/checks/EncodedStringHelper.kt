package checks

/** The null checks that Kotlin puts on a public function's parameters; the parameter names (the strings) are hidden. */
object EncodedStringHelper {
    fun checkParameters(first: String, second: String, value: Any?, third: String, fourth: String) {
        if (value == null) throw NullPointerException(first + second + third + fourth)
    }
}
