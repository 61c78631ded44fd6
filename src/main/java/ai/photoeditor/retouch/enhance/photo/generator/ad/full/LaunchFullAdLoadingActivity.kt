/*
 * A loading screen for a full-screen ad. It asks FullAdManager to load and show the ad, then, in a
 * posted block, tries to show it with a callback. Home opens from that callback, or at once when
 * showWithCallback reports nothing shown, and the screen then finishes.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ad.full

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ViewBindingActivity
import ai.photoeditor.retouch.enhance.photo.generator.databinding.ActivityLaunchFullAdLoadingBinding
import ai.photoeditor.retouch.enhance.photo.generator.ui.home.HomeActivity
import android.os.Bundle

/** The loading step before a full-screen ad (started when a paywall closes): loads the ad, shows it, then opens Home. */
class LaunchFullAdLoadingActivity : ViewBindingActivity<ActivityLaunchFullAdLoadingBinding>() {
    override fun createBinding() = ActivityLaunchFullAdLoadingBinding.inflate(layoutInflater)

    override fun onBindContent(savedInstanceState: Bundle?) {
        val item = binding.itemAdLoading
        item.setTexts(R.string.full_ad_loading, R.string.full_ad_ready)
        // The item starts unselected and then takes the result of loadAndShow as its selected
        // state.
        item.isSelected = false
        val ads = FullAdManager.getInstance()
        item.isSelected = ads.loadAndShow(this)
        // post delays the show attempt until after onBindContent returns, so it runs from the
        // view's message queue.
        item.post {
            if (!ads.showWithCallback(this) { toHome() }) toHome()
        }
    }

    private fun toHome() {
        HomeActivity.start(this, true)
        // Finishing keeps this screen out of the back stack under Home.
        finish()
    }
}
