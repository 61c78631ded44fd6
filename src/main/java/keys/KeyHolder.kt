package keys

/** The key that the current launch picked, if any. */
object KeyHolder {
    var value: String? = null
}
