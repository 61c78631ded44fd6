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

/** The 50 % intro opens its offer page, whose own signature check sends it to the reinstall screen; an offer's cancelled purchase opens the next offer. */
@RunWith(RobolectricTestRunner::class)
class DiscountPersuadeTest {
    private val host = Host { }

    @Before
    fun afterLauncher() {
        host.newProcess()
        host.launch()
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
