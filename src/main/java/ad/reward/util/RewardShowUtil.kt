/*
 * Delivers the end of a rewarded-ad show to the caller. handleResult detaches all ad listeners and
 * clears the in-progress flag. A normal result releases the ad handle and calls onShowFinished
 * with the outcome. The dismissed path, used when the activity was recreated mid-show, only calls
 * onRewarded when rewarded.
 */
package ad.reward.util

import ad.select.dialog.AdTracker
import ads.video.PositionedRewardAd
import ads.video.RewardHolder
import androidx.fragment.app.FragmentActivity
import strings.StringDecoder

class RewardShowUtil(
    val activity: FragmentActivity,
    val callback: RewardCallback?,
    val adHandle: AdTracker.AdHandle?
) {

    /**
     * Each instance has its own tracker, separate from the top-level adManager.
     */
    val adManager = AdTracker()

    fun handleResult(rewarded: Boolean, onItemDismissed: Boolean) {
        val ad: PositionedRewardAd = RewardHolder.primaryAd

        PositionedRewardAd.clearListeners(ad)
        RewardState.setInProgress(false)

        val callback = callback
        if (!onItemDismissed) {
            ad.log(StringDecoder.decode("", "") + rewarded)
            adHandle?.let { adManager.release(it) }
            if (!rewarded) {
                ad.log(StringDecoder.decode("", ""))
            }
            callback?.onShowFinished(rewarded)
            return
        }

        // On this path a false outcome reaches the callback as nothing.
        if (rewarded && callback != null) {
            callback.onRewarded()
        }
    }

}
