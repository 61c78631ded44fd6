package ai.photoeditor.retouch.enhance.photo.generator.ui.iap

/** What a paywall's toolbar asks of its page: the current price, back, the store link. */
class IapToolbarController(val activity: BaseIapActivity) {
    var onPriceRequest: (() -> String?)? = null
    var onBack: (() -> Unit)? = null
    var onStoreClick: (() -> Unit)? = null
}
