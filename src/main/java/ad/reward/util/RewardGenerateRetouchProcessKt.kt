/*
 * Suspends until the primary rewarded ad reports it is shown, bridging its listener callbacks into
 * a cancellable coroutine. RewardState is marked in progress while waiting. The result is true
 * only when the ad is shown and ads are allowed; a failed load returns false, and closing the ad
 * throws. The timeout wrapper turns a 30-second stall into IllegalStateException after disposing
 * the handle. Failure, close and cancellation clear the in-progress flag, but the shown path
 * leaves it set for the show listener to clear.
 */
package ad.reward.util

import ad.select.dialog.AdLogic
import ad.select.dialog.AdTracker
import ads.video.PositionedRewardAd
import ads.video.RewardAdListener
import ads.video.RewardHolder
import androidx.fragment.app.FragmentActivity
import strings.StringDecoder
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Shared tracker used here only to dispose the handle on timeout; RewardShowUtil keeps its own
 * instance.
 */
val adManager = AdTracker()

suspend fun waitRewardAdLoad(
    activity: FragmentActivity,
    adHandle: AdTracker.AdHandle
): Boolean {
    val ad = RewardHolder.primaryAd
    // Skips loading when the ad is disabled or its reward was already earned.
    if (!ad.isEnabled() || ad.rewardEarned) {
        RewardState.setInProgress(false)
        return false
    }

    RewardState.setInProgress(true)

    val isLoadSuccess = suspendCancellableCoroutine<Boolean> { continuation ->
        val listener = object : RewardAdListener() {
            override fun onItemShown() {
                RewardHolder.primaryAd.log(StringDecoder.decode("", ""))
                // Callbacks can arrive after the continuation finished or was cancelled, and
                // resuming twice would throw.
                if (continuation.isActive) {
                    continuation.resume(AdLogic.isAdAllowed())
                }
            }

            override fun onItemClosed(onItemShown: Boolean) {
                RewardHolder.primaryAd.log(StringDecoder.decode("", ""))
                // This clears every listener on the primary ad, not only this one.
                RewardHolder.primaryAd.listeners.clear()
                RewardState.setInProgress(false)
                if (continuation.isActive) {
                    continuation.resumeWithException(IllegalStateException(StringDecoder.decode("", "")))
                }
            }

            override fun onItemFailed() {
                RewardState.setInProgress(false)
                if (continuation.isActive) {
                    continuation.resume(false)
                }
            }
        }

        // The listener is added before load so no early event is missed.
        ad.listeners.add(listener)
        ad.load(activity, adHandle, StringDecoder.decode("", ""))
        // Timeout cancellation also lands here, removing listeners that would otherwise outlive
        // the wait.
        continuation.invokeOnCancellation {
            PositionedRewardAd.clearListeners(RewardHolder.primaryAd)
            RewardState.setInProgress(false)
        }
    }
    RewardHolder.primaryAd.log(StringDecoder.decode("", ""))
    return isLoadSuccess
}

suspend fun waitRewardAdLoadWithTimeout(
    activity: FragmentActivity,
    adHandle: AdTracker.AdHandle
): Boolean {
    try {
        // For example, 30 seconds converts to 30000 milliseconds.
        return withTimeout(TimeUnit.SECONDS.toMillis(30)) {
            waitRewardAdLoad(activity, adHandle)
        }
    } catch (error: TimeoutCancellationException) {
        RewardState.setInProgress(false)
        RewardHolder.primaryAd.log("Load ad time out")
        adManager.dispose(adHandle)
        throw IllegalStateException("Load ad time out")
    }
}
