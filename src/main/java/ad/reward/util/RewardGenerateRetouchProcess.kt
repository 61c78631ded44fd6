package ad.reward.util

import androidx.fragment.app.FragmentActivity
import app.model.RetouchCallback as RetouchApi
import app.model.RetouchProcess
import app.model.ValueUriList

// Minimal call path (issue 8c): the rewarded-ad part (waitRewardAdLoadWithTimeout, RewardShowUtil, RewardHolder)
// belongs to ad/reward (issue 13c); on merge take that version. Here the reward is not enabled, so the job runs without an ad.
class RewardGenerateRetouchProcess<T : Any> constructor(
    val adLoad: Any,
    uri: RetouchApi<T>,
    authorization: String?,
    positionTag: String? ,
) {

    val resultFlow = RetouchProcess<T>(uri, authorization.orEmpty(), positionTag)

    var callback: RewardCallback? = null

    fun attachActivity(activity: FragmentActivity, callback: RewardCallback?) {
        this.callback = callback
    }

    suspend fun retouch(
        activity: FragmentActivity,
        onItems: ((List<String>) -> Unit)? = null,
        authKey: (() -> Unit)? = null,
        onRewarded: ((T) -> Unit)? = null,
    ): ValueUriList<T> {
        return resultFlow.process(
            onItems,
            authKey, onRewarded
        )
    }

    fun dismissReward(force: Boolean) = Unit
}
