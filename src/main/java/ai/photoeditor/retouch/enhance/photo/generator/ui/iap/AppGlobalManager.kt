package ai.photoeditor.retouch.enhance.photo.generator.ui.iap

/** App-wide switches that the server could turn; here they keep their defaults. */
object AppGlobalManager {
    fun isIapOpen(): Boolean = true

    /** Whether a subscription waits to be restored (none without the app's server). */
    fun isNeedRestore(): Boolean = false
}
