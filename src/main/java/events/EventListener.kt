package events

/** Banner and back handling of a screen with a banner slot. */
interface EventListener {
    fun isBannerSupported(): Boolean
    fun isBannerVisible(): Boolean
    fun isAdSupported(): Boolean
    fun onBannerHidden()
    fun handleBack()
}

/** Switch of the app's in-app event prompts; the AI edit screen turns them off while open. */
object Settings {
    var enabled = true
        private set

    fun setEnabled(value: Boolean) {
        enabled = value
    }
}
