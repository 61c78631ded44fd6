/*
 * Waits 300 ms, then dismisses the dialog even if state was already saved.
 */
package garlavex

import kotlinx.coroutines.delay

internal suspend fun dismissAfterDelay(fragment: RewardAdInformDialogFragment) {
    delay(300L)
    fragment.dismissAllowingStateLoss()
}
