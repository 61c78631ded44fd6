package ads.video

import ads.videosdk.AdHolder
import ads.videosdk.AdLoader
import android.app.Activity

/** One reward ad of a position at one priority tier: its load and, once loaded, its ad. */
class RewardAdItem(
    val position: String,
    val adUnitId: String,
    val priority: Int,
    val listener: PositionRewardListener
) {
    val adPosition get() = position
    var loaded = false
    var used = false
    var needsLoad = false
    var loadStart = 0L
    var loader: AdLoader? = null
    var holder: AdHolder? = null

    fun canShow(activity: Activity) = !used && !activity.isFinishing && holder?.ad?.isReady() == true

    /** A load older than an hour is stale. */
    fun isExpired() = loadStart != 0L && System.currentTimeMillis() - loadStart > 3_600_000L

    fun release(activity: Activity) {
        loader = null
        holder = null
    }
}
