/*
 * Callback a rewarded-ad show uses to report its outcome to the caller.
 */
package ad.reward.util

interface RewardCallback {
    fun onShowFinished(success: Boolean)

    fun onRewarded()
}
