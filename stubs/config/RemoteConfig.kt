// Stand-in for the app's remote config (Firebase Remote Config behind config.RemoteConfig): no fetch here.
package config

/** Remote config values. Nothing is fetched in this build, so every caller gets its own default. */
object RemoteConfig {
    /** The fetched values by key. */
    val values = HashMap<String, String>()

    fun getString(key: String, default: String): String = values[key] ?: default

    fun get(key: String, default: Long): Long = values[key]?.toLongOrNull() ?: default

    fun getBoolean(key: String): Boolean = values[key] == "true"
}
