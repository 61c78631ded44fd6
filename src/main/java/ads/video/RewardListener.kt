/*
 * Events a PositionedRewardAd relays from its manager to registered callers.
 */
package ads.video

interface RewardListener {
    fun onLoaded()
    fun onFailed()
    fun onDismissed()
    fun onClicked()
    fun onRewarded()
    fun onCompleted(earned: Boolean)
    fun onVisibilityChanged(visible: Boolean)
}
