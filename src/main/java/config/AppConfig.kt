package config

/** Values set once per process by the first screen. */
object AppConfig {
    /** The installed version code; 0 until the first screen has run its one-time setup. */
    var versionCode = 0
}
