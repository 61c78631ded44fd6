package ads.video

import android.app.Activity

// TEMPORARY (issue 8c): the names AiTemplateProgressActivity uses from ads/video, which issue 13c builds.
// Delete this file when 13c's ads/video (RewardHolder, PositionedRewardAd) is merged.
object RewardHolder {
    val primaryAd = PositionedRewardAd()
}

class PositionedRewardAd {
    var showing = false
    var rewardEarned = false

    fun pause(act: Activity) = Unit

    fun resume(act: Activity) = Unit
}
