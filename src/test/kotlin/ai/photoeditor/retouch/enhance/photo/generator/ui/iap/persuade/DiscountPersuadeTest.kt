package ai.photoeditor.retouch.enhance.photo.generator.ui.iap.persuade

import ai.photoeditor.retouch.enhance.photo.generator.ui.home.HomeActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.iap.IapDiscountViewModel
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.iap.PaywallController
import host.Host
import ltd.zank.verify.EntranceCrashHandleActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers
import java.util.concurrent.TimeUnit

/** The 40 % and 50 % offers: each intro opens its offer page, whose own signature check sends it to the reinstall screen; an offer's cancelled purchase opens the next offer. */
@RunWith(RobolectricTestRunner::class)
class DiscountPersuadeTest {
    private val host = Host { }

    @Before
    fun afterLauncher() {
        host.newProcess()
        host.launch()
    }

    @Test
    fun fortyIntroOpensOfferThatEndsOnItsCheck() {
        val intro = host.start(Intent(host.app, FortyPercentDiscountAnimActivity::class.java))
        // Under the host the intro's window is left GONE, so Lottie holds its animation until it shows: the host shows it.
        ReflectionHelpers.callInstanceMethod<Any>(intro.window.decorView.parent, "handleAppVisibility", ReflectionHelpers.ClassParameter.from(Boolean::class.javaPrimitiveType, true))
        // The gift animation ends, 1.1 s later the offer opens.
        repeat(5) { ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); Thread.sleep(50) }
        host.follow()
        val offer = host.screens.first { it is FortyPercentDiscountActivity }
        assertTrue(offer.isFinishing)
        assertEquals(EntranceCrashHandleActivity::class.java, host.screens.last().javaClass)
    }

    @Test
    fun fiftyIntroOpensOfferThatEndsOnItsCheck() {
        val intro = host.start(Intent(host.app, FiftyPercentDiscountAnimActivity::class.java))
        assertTrue(intro.isFinishing)
        val offer = host.screens.first { it is FiftyPercentDiscountActivity }
        assertTrue(offer.isFinishing)
        assertEquals(EntranceCrashHandleActivity::class.java, host.screens.last().javaClass)
    }

    @Test
    fun cancelledPurchaseOpensNextOffer() {
        val home = host.start(Intent(host.app, HomeActivity::class.java)) as AppCompatActivity
        val controller = PaywallController(home.lifecycleScope, ViewModelProvider(home)[IapDiscountViewModel::class.java], home)
        var opened = false
        var answered = false
        controller.openAction = { opened = true }
        controller.resultHandler = { answered = true }
        controller.advance(5)
        assertTrue(controller.isPurchasing)
        host.settle()
        assertTrue(opened)
        assertFalse(answered)
        assertFalse(controller.isPurchasing)
    }
}
