/*
 * Process-wide observable flag marking a rewarded-ad flow in progress.
 */
package ad.reward.util

import kotlinx.coroutines.flow.MutableStateFlow

object RewardState {
    val state = MutableStateFlow(false)

    fun setInProgress(inProgress: Boolean) {
        state.value = inProgress
    }
}
