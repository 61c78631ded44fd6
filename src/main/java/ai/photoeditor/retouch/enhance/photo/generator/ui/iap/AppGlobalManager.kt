package ai.photoeditor.retouch.enhance.photo.generator.ui.iap

/** App-wide switches that the server could turn; here they keep their defaults. */
object AppGlobalManager {
    fun isIapOpen(): Boolean = true
}
