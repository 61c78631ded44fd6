package ads.video

import ads.videosdk.AdHolder
import ads.videosdk.ErrorInfo
import ads.videosdk.VideoAdListener

/**
 * Hears the SDK for one ad item and reports to the item's listener (VideoAdManager), whose handlers
 * do this work: onItemLoaded keeps a ready ad, onItemClosed falls back after a failed load,
 * onItemShown reports a failed show, onItemFailed marks the reward earned, onItemRewarded ends the show.
 */
class RewardAdSdkListener(private val item: RewardAdItem) : VideoAdListener {
    override fun onAdLoaded(holder: AdHolder) {
        item.holder = holder
        item.listener.onItemLoaded(item)
    }

    override fun onAdFailed(error: ErrorInfo) {
        item.loaded = false
        item.listener.onItemClosed(item)
    }

    override fun onAdShown() {}

    override fun onAdRewarded() = item.listener.onItemFailed(item)

    override fun onAdClosed() = item.listener.onItemRewarded(item)
}
