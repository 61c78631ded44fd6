/*
 * Forwards primary-ad show events to a RewardShowUtil. It pauses and resumes the handle on load
 * and click and clears the in-progress flag on dismiss. The reward outcome goes to handleResult as
 * a normal result.
 */
package ad.reward.util

import ads.video.RewardAdListener
import ads.video.RewardHolder
import strings.StringDecoder

class RewardShowListener(val showUtil: RewardShowUtil) : RewardAdListener() {

    override fun onItemLoaded() {
        showUtil.adHandle?.let { showUtil.adManager.pause(it) }
    }

    override fun onItemDismissed() {
        RewardHolder.primaryAd.log(StringDecoder.decode("", ""))
        RewardState.setInProgress(false)
    }

    override fun onItemClicked() {
        RewardHolder.primaryAd.log(StringDecoder.decode("", ""))
        showUtil.adHandle?.let { showUtil.adManager.resume(it) }
    }

    override fun onItemRewarded(rewarded: Boolean) {
        showUtil.handleResult(rewarded, false)
    }

}
