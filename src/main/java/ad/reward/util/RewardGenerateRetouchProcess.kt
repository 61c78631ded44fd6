/*
 * Gates a retouch request behind the shared primary rewarded ad. retouch waits up to 30 seconds
 * for the ad to load. It shows the ad once the activity is resumed, then runs the retouch process
 * and returns its result; a throwing wait skips the process. attachActivity must be called first,
 * because without a RewardShowUtil the ad loads but is never shown and no callback fires.
 * dismissReward shows the ad again when one is ready and no reward has been earned. Both show
 * paths register a RewardShowListener, so outcomes reach the callback through
 * RewardShowUtil.handleResult.
 */
package ad.reward.util

import ad.select.dialog.AdLogic
import ad.select.dialog.AdTracker
import ads.video.PositionedRewardAd
import ads.video.RewardHolder
import ads.video.VideoAdManager
import androidx.fragment.app.FragmentActivity
import app.model.RetouchCallback as RetouchApi
import app.model.RetouchProcess
import app.model.ValueUriList
import strings.StringDecoder
import kotlinx.coroutines.delay
import resume.ResumeLauncher

class RewardGenerateRetouchProcess<T : Any> constructor(
    val adLoad: AdTracker.AdHandle,
    uri: RetouchApi<T>,
    authorization: String?,
    positionTag: String? ,
) {

    /**
     * A null authorization is passed on as an empty string.
     */
    val resultFlow = RetouchProcess<T>(uri, authorization.orEmpty(), positionTag)

    /**
     * Stays null until attachActivity runs, which turns every show and result step into a no-op.
     */
    var showUtil: RewardShowUtil? = null

    fun attachActivity(activity: FragmentActivity, callback: RewardCallback?) {
        showUtil = RewardShowUtil(activity, callback, adLoad)
    }

    suspend fun retouch(
        activity: FragmentActivity,
        onItems: ((List<String>) -> Unit)? = null,
        authKey: (() -> Unit)? = null,
        onRewarded: ((T) -> Unit)? = null,
    ): ValueUriList<T> {
        // This throws IllegalStateException on timeout or when the ad closes during loading, so
        // the retouch process below is not reached then.
        val loaded = waitRewardAdLoadWithTimeout(activity, adLoad)
        if (loaded) {
            showUtil?.let { util ->
                ResumeLauncher.launchWhenResumed(
                    util.activity.lifecycle,
                    StringDecoder.decode("", "")
                ) { wasResumed ->
                    if (wasResumed) {
                        RewardHolder.primaryAd.log("Activity is resumed, delay 300ms for ads show")
                        // Waits briefly after a resume so the activity settles before the ad is
                        // shown.
                        delay(300)
                    }
                    // When ads are disallowed the show is skipped, but the retouch process still
                    // runs.
                    if (AdLogic.isAdAllowed()) {
                        PositionedRewardAd.addListener(
                            RewardHolder.primaryAd,
                            RewardShowListener(util)
                        )
                        RewardHolder.primaryAd.tryShow(util.activity, null)

                    }
                }
            }
        } else {
            // A false load result also comes from a disabled ad, a failed load or an earlier
            // reward, so all three flags are checked.
            RewardHolder.primaryAd.let { ad ->
                // the activity was recreated while the ad was showing
                if (ad.isEnabled() && ad.rewardEarned && ad.showing) {
                    ad.log("Process activity is recycled but ad is shown and rewarded")
                    // Passing true as the second argument makes handleResult call only onRewarded,
                    // not onShowFinished.
                    showUtil?.handleResult(true, true)
                }
            }
        }
        return resultFlow.process(
            onItems,
            authKey, onRewarded
        )
    }

    /**
     * The force flag defers the show until the activity is resumed; otherwise the ad is shown at
     * once.
     */
    fun dismissReward(force: Boolean) {
        val showUtil = showUtil ?: return
        val immediateShow = {
            if (AdLogic.isAdAllowed()) {
                val ad: PositionedRewardAd = RewardHolder.primaryAd
                if (VideoAdManager.forPosition(ad.adPosition)
                        .hasReadyAdFrom(5)
                ) {
                    // An ad whose reward was already earned is not shown again.
                    if (!ad.rewardEarned) {
                        // release the former ad handle if it exists
                        showUtil.adHandle?.let { showUtil.adManager.destroy(it) }

                        val showParam: String = StringDecoder.decode("", "")
                        PositionedRewardAd.addListener(
                            ad,
                            RewardShowListener(showUtil)
                        )
                        ad.tryShow(showUtil.activity, showParam)
                    }
                }
            }
        }
        if (force) {
            ResumeLauncher.launchWhenResumed(
                showUtil.activity.lifecycle,
                StringDecoder.decode("", "")
            ) { wasResumed ->
                if (wasResumed) {
                    RewardHolder.primaryAd.log("Activity is resumed, delay 300ms for ads immediate show")
                    delay(300)
                }
                immediateShow()
            }
        } else {
            immediateShow()
        }
    }
}
