/*
 * Waits 1.5 seconds in the activity's lifecycle scope, then moves on through
 * toNextPageForceResume. The wait is cancelled if the activity is destroyed first.
 */
package app.splash

import ai.photoeditor.retouch.enhance.photo.generator.ui.splash.LowValueSplashActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

fun LowValueSplashActivity.delayJumpNextPage() {
    lifecycleScope.launch {
        delay(1500L)
        toNextPageForceResume()
    }
}
