// Stand-in for the in-house ad mediation layer: the listener of a full-screen ad.
package callback

interface AdCallback {
    fun onAdLoaded() {}
    fun onAdFailed() {}
    fun onAdShown() {}
    fun onAdClosed() {}
}
