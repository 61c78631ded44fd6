/*
 * Cancels any ad load job, then tries to show the full-screen ad. The next page opens from the
 * ad's callback, or at once when the ad is not shown. The attempt stays in pendingAdAction until
 * it runs while pageVisible is true.
 */
package app.splash

import ai.photoeditor.retouch.enhance.photo.generator.ad.full.FullAdManager
import ai.photoeditor.retouch.enhance.photo.generator.ui.splash.LowValueSplashActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

fun LowValueSplashActivity.showSplashFullAd() {
    lifecycleScope.launch {
        adLoadJob?.cancel()

        // While the page is not visible this does nothing, and pendingAdAction keeps holding it.
        val action: () -> Unit = {
            if (pageVisible) {
                if (!FullAdManager.getInstance().showWithCallback(this@showSplashFullAd) {
                        toNextPage()
                    }) {
                    // 广告未展示，直接跳转
                    toNextPageForceResume()
                }
                pendingAdAction = null
            }
        }
        pendingAdAction = action
        action()
    }
}
