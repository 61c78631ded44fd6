package config

/** Build flags: debug logging is off in this build. */
object BuildFlags {
    @JvmField
    var debug = false
}
