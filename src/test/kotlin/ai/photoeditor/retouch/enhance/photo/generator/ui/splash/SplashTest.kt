/*
 * Checks where the low-value splash sends the user and whether it shows its full-screen ad. A
 * listener on the FullAdManager singleton counts onAdShown calls, so a test can tell an ad was
 * shown (one) from skipped (zero). The listener and the paid flag are process-wide, so cleanUp
 * undoes both after each test. With a language already set the splash goes to Home, and with
 * preferences cleared it goes to the language choice. Paid state and a VPN transport each take the
 * no-ad path, which waits before moving on.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.splash

import ai.photoeditor.retouch.enhance.photo.generator.ad.full.FullAdManager
import ai.photoeditor.retouch.enhance.photo.generator.ui.home.HomeActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.setting.language.dual.DualLaunchLanguageSettingActivity
import language.AppLanguage
import locale.LocaleHelper
import prefs.PrefsStore
import android.content.Intent
import callback.AdCallback
import host.Host
import iap.IapStateHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import org.robolectric.annotation.Config
import java.util.concurrent.TimeUnit

/** The splash after the signature check: its full-screen ad, then Home. */
@RunWith(RobolectricTestRunner::class)
class SplashTest {
    private val host = Host { }
    /**
     * Starts at zero for each test, since JUnit builds a new instance per test; only the listener
     * below raises it.
     */
    private var adsShown = 0
    private val counter = object : AdCallback {
        override fun onAdShown() { adsShown++ }
    }

    @Before
    fun newProcess() {
        host.newProcess()
        // The manager is a singleton, so the counter is added per test and removed in cleanUp.
        // Otherwise later tests would also count into old listeners.
        FullAdManager.getInstance().addListener(counter)
        // A later launch: the language was chosen on the first one.
        LocaleHelper.setLanguage(host.app, AppLanguage.EN)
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
        // With an ad, the ad has been shown and the splash has already moved on to Home by the
        // time start returns.
        assertEquals(1, adsShown)
        assertTrue(splash.isFinishing)
        assertEquals(HomeActivity::class.java, host.screens.last().javaClass)
    }

    @Test
    fun firstLaunchGoesToLanguageChoice() {
        // Clearing the preferences drops the language set in newProcess, and the splash then sends
        // the user to the language choice.
        PrefsStore.prefs(host.app).edit().clear().commit()
        host.launch()
        host.start(Intent(host.app, LowValueSplashActivity::class.java))
        assertEquals(DualLaunchLanguageSettingActivity::class.java, host.screens.last().javaClass)
    }

    /** Without an ad the splash still goes on to Home, after its short wait. */
    private fun startSplashWithoutAd() {
        host.launch()
        val splash = host.start(Intent(host.app, LowValueSplashActivity::class.java))
        // Without an ad, the splash is still on top right after start. Two seconds of main-looper
        // time let its delayed move run, and follow then opens Home.
        assertEquals(LowValueSplashActivity::class.java, host.screens.last().javaClass)
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        host.follow()
        assertEquals(0, adsShown)
        assertTrue(splash.isFinishing)
        assertEquals(HomeActivity::class.java, host.screens.last().javaClass)
    }

    @Test
    fun paidAppShowsNoSplashAd() {
        // iapState is shared, and cleanUp sets it back to false.
        IapStateHolder.iapState.value = true
        startSplashWithoutAd()
    }

    @Test
    fun noSplashAdOverVpn() {
        val connectivity = host.app.getSystemService(ConnectivityManager::class.java)
        // A capabilities object carrying the VPN transport is attached to the active network; that
        // alone must make the splash skip its ad.
        val vpn = ShadowNetworkCapabilities.newInstance()
        shadowOf(vpn).addTransportType(NetworkCapabilities.TRANSPORT_VPN)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, vpn)
        startSplashWithoutAd()
    }

    @Test
    @Config(qualifiers = "ru")
    fun russianDeviceOrdersVkFirst() {
        PrefsStore.prefs(host.app).edit().clear().commit()
        host.launch()
        // The ru qualifier sets the device locale. The request tags are read from the first
        // screen, and the expected order puts vk first.
        val requests = FullAdManager.getInstance().buildAdRequests(host.screens.first())
        assertEquals(listOf("vk", "a-i-h", "f-i-h", "a-i-m", "a-i-r", "f-i-r"), requests.map { it.tag })
    }
}
