// Stand-in for the in-house ad mediation layer: the listener of a banner slot.
package callback

interface BannerAdListener {
    fun clearBanner()
    fun onAdClose()
    fun onAdRequest()
    fun onAdVisibilityChanged(isVisible: Boolean)
    fun onAdShowed(shouldReplace: Boolean)
    fun onAdStarted()
    fun onAdLoaded()
    fun onAdTimeout()
}
