package ai.photoeditor.retouch.enhance.photo.generator.ui.splash

import ai.photoeditor.retouch.enhance.photo.generator.ad.full.FullAdManager
import ai.photoeditor.retouch.enhance.photo.generator.ui.home.HomeActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.home.UserPrefManager
import ai.photoeditor.retouch.enhance.photo.generator.ui.setting.language.dual.DualLaunchLanguageSettingActivity
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import app.splash.delayJumpNextPage
import app.splash.showSplashFullAd
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import locale.LocaleHelper

/**
 * The launcher: the splash screen of the app. It preloads the splash full-screen ad, shows it once
 * it is ready (or its wait runs out) and then goes on to the next page; without an ad it goes on
 * after a short delay.
 */
class LowValueSplashActivity : BaseSplashActivity() {
    /** Waits for the splash ad to load; cancelled when the ad is shown. */
    var adLoadJob: Job? = null
    var pageVisible = false
    /** The ad step that waits for the page to be visible. */
    var pendingAdAction: (() -> Unit)? = null

    override fun onBindContent(savedInstanceState: Bundle?) {
        super.onBindContent(savedInstanceState)
        val ad = FullAdManager.getInstance()
        if (ad.loadAndShow(this)) {
            adLoadJob = lifecycleScope.launch {
                withTimeoutOrNull(AD_WAIT_MILLIS) {
                    while (!ad.isAdAvailable(this@LowValueSplashActivity)) delay(100L)
                }
                showSplashFullAd()
            }
        } else {
            delayJumpNextPage()
        }
    }

    override fun onResume() {
        super.onResume()
        // A splash that failed its check finishes in onCreate; Android never resumes it.
        if (isFinishing) return
        pageVisible = true
        pendingAdAction?.invoke()
    }

    override fun onPause() {
        super.onPause()
        pageVisible = false
    }

    /** Leaves the splash for the next page. */
    fun toNextPage() {
        if (isFinishing) return
        if (LocaleHelper.hasChoice(this)) {
            UserPrefManager.setSecondLaunch()
            HomeActivity.start(this, true)
        } else {
            // First launch: the language, then the onboarding.
            startActivity(Intent(this, DualLaunchLanguageSettingActivity::class.java))
        }
        finish()
    }

    companion object {
        const val AD_WAIT_MILLIS = 8000L
    }
}
