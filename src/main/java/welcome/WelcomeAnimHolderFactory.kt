/*
 * Creates the animation page holder and turns its stage reports into actions on the fragment.
 * Stage 0 resets the indicator. Stage 1 logs analytics and animates the indicator toward the guide
 * slot in a coroutine kept in animJob, which the page callback cancels on any scroll. Any higher
 * stage logs the next step, then either advances straight on or moves the pager to the native ad
 * page and shows the ad there.
 */
package welcome

import ads.WelcomeState
import ai.photoeditor.retouch.enhance.photo.generator.ad.nativead.NativeStateParent
import ai.photoeditor.retouch.enhance.photo.generator.ui.welcome.welcomeanim.WelcomeChangeToGuideView
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import app.welcome.WelcomeHostFragment
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class WelcomeAnimHolderFactory(
    private val fragment: PlainWelcomeFragment,
) : (ViewGroup) -> WelcomeAnimHolder {
    override fun invoke(parent: ViewGroup): WelcomeAnimHolder {
        val holder = WelcomeAnimHolder(parent) { page ->

            when (page) {
                0 -> fragment.updateIndicator(0, 0f)

                1 -> {
                    val host =
                        WelcomeHostFragment
                            .findParent(fragment)
                    // Both calls look up the host again and log nothing when no host is found.
                    host?.analytics?.logStep(0)
                    (
                        WelcomeHostFragment
                            .findParent(fragment)
                    )?.analytics?.logAction(1)

                    // Cancelling an earlier job first keeps two loops from moving the indicator at
                    // once.
                    fragment.animJob?.cancel()
                    // Moves the indicator towards the guide step in small increments
                    fragment.animJob =
                        fragment.viewLifecycleOwner.lifecycleScope.launch {
                            // The offset rises by 0.04 with an 8 ms pause per pass, reaching 1
                            // after about 25 passes. minOf clamps float drift so the equality
                            // check is hit, and at 1 the indicator settles on slot 1 with offset
                            // 0. The loop runs in the view lifecycle scope, so it stops when the
                            // view is destroyed.
                            var offset = 0f
                            while (offset <= 1f) {
                                if (offset == 1f) {
                                    fragment.binding?.indicator?.moveTo(0.0f, 1)
                                    break
                                } else {
                                    fragment.binding?.indicator?.moveTo(offset, 0)
                                    offset = minOf(offset + 0.04f, 1f)
                                    delay(8)
                                }
                            }
                        }
                }

                else -> {
                    val host =
                        WelcomeHostFragment
                            .findParent(fragment)
                    host?.analytics?.logStep(1)

                    // No host or dispatcher makes this false, which also skips the ad page.
                    val adEnabled =
                        WelcomeHostFragment
                            .findParent(fragment)
                            ?.dispatcher
                            ?.isAdEnabled() == true

                    // With ads disabled or after the ad failed to load, the flow advances without
                    // showing the ad page.
                    if (!adEnabled || fragment.adState.value == WelcomeState.FAILED) {
                        fragment.advance()
                        return@WelcomeAnimHolder
                    }

                    // A loaded ad is skipped when the loader says it cannot be shown in this
                    // activity or when no dispatcher exists. Any state other than LOADED does not
                    // skip and falls through to the ad page.
                    val skipAd =
                        if (fragment.adState.value == WelcomeState.LOADED) {
                            val dispatcher =
                                WelcomeHostFragment
                                    .findParent(fragment)
                                    ?.dispatcher
                            val canShow =
                                if (dispatcher != null) {
                                    // With no attached activity the report is dropped without
                                    // advancing.
                                    val activity = fragment.activity ?: return@WelcomeAnimHolder
                                    dispatcher.loader().canShow(activity)
                                } else {
                                    false
                                }
                            !canShow
                        } else {
                            false
                        }

                    if (skipAd) {
                        fragment.advance()
                        return@WelcomeAnimHolder
                    }

                    PlainWelcomeFragment.trackPage(WelcomePage.AD)
                    // Item 1 is the native ad page; the indicator is hidden while it shows.
                    fragment.binding?.viewPager?.setCurrentItem(1, true)

                    fragment.binding?.indicator?.visibility = View.INVISIBLE

                    fragment.viewLifecycleOwner.lifecycleScope.launch {
                        fragment.onAdPageShown()
                    }

                    // The ad is shown only when a dispatcher and a bound native ad holder with its
                    // container both exist; otherwise the page opens with nothing placed in it.
                    WelcomeHostFragment
                        .findParent(fragment)
                        ?.dispatcher
                        ?.let { dispatcher ->
                            (fragment.nativeAdHolder()?.binding?.nativeAd as NativeStateParent?)
                                ?.let { adContainer ->
                                    dispatcher.show(adContainer)
                                }
                        }
                }
            }
        }

        (holder.binding.animView as WelcomeChangeToGuideView).setVideoPlayer(fragment.videoPlayer.value)

        return holder
    }
}
