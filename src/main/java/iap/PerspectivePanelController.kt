package iap

/** Hooks that the discount offers call at each step of their page (nothing in the tree sets one). */
interface PerspectivePanelController {
    fun start() {}
    fun hide() {}
    fun skip() {}
    fun onShown() {}
    fun onClose() {}
    fun onContinue() {}
    fun onPurchased(productId: String) {}
    fun onDismissed() {}
}
