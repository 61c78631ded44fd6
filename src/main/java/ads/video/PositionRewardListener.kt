/*
 * Callbacks for a reward ad item's lifecycle, each receiving the RewardAdItem the event concerns.
 */
package ads.video

interface PositionRewardListener {
    fun onItemLoaded(adItem: RewardAdItem)
    fun onItemFailed(adItem: RewardAdItem)
    fun onItemShown(adItem: RewardAdItem)
    fun onItemClosed(adItem: RewardAdItem)
    fun onItemRewarded(adItem: RewardAdItem)
    fun onItemClicked(adItem: RewardAdItem)
    fun onItemSkipped(adItem: RewardAdItem)
}
