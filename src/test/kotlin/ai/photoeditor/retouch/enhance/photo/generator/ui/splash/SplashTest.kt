package ai.photoeditor.retouch.enhance.photo.generator.ui.splash

import ai.photoeditor.retouch.enhance.photo.generator.ad.full.FullAdManager
import ai.photoeditor.retouch.enhance.photo.generator.ui.home.HomeActivity
import android.content.Intent
import callback.AdCallback
import config.AppConfig
import host.Host
import iap.IapStateHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import verifystate.VerifyState

/** The splash after the signature check: its full-screen ad, then Home. */
@RunWith(RobolectricTestRunner::class)
class SplashTest {
    private val host = Host { }
    private var adsShown = 0
    private val counter = object : AdCallback {
        override fun onAdShown() { adsShown++ }
    }

    @Before
    fun newProcess() {
        VerifyState.checked = false
        AppConfig.versionCode = 0
        FullAdManager.getInstance().addListener(counter)
    }

    @After
    fun cleanUp() {
        FullAdManager.getInstance().listeners.remove(counter)
        IapStateHolder.iapState.value = false
    }

    @Test
    fun splashShowsItsFullScreenAdThenGoesHome() {
        host.launch()
        val splash = host.start(Intent(host.app, LowValueSplashActivity::class.java))
        assertEquals(1, adsShown)
        assertTrue(splash.isFinishing)
        assertEquals(HomeActivity::class.java, host.screens.last().javaClass)
    }
}
