package ads.video

/**
 * A reward listener for the app's screens, with the event names its users give them: ready is
 * onItemShown, shown is onItemLoaded, earned is onItemClicked, closed is onItemRewarded(earned),
 * a failed show is onItemFailed, an ended load/show is onItemClosed, ads cleared is onItemDismissed.
 */
open class RewardAdListener : RewardListener {
    open fun onItemShown() {}
    open fun onItemClosed(onItemShown: Boolean) {}
    open fun onItemFailed() {}
    open fun onItemLoaded() {}
    open fun onItemDismissed() {}
    open fun onItemClicked() {}
    open fun onItemRewarded(rewarded: Boolean) {}

    override fun onLoaded() = onItemDismissed()
    override fun onFailed() = onItemFailed()
    override fun onDismissed() = onItemShown()
    override fun onClicked() = onItemClicked()
    override fun onRewarded() = onItemLoaded()
    override fun onCompleted(earned: Boolean) = onItemClosed(earned)
    override fun onVisibilityChanged(visible: Boolean) = onItemRewarded(visible)
}
