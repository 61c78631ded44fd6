package ai.photoeditor.retouch.enhance.photo.generator.ui.iap

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ui.home.HomeActivity
import android.content.Intent
import android.view.View
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import ltd.zank.verify.EntranceCrashHandleActivity
import paywall.DescriptionFragment

/** The paywall pages on BaseIapActivity: plans with prices, a buy that ends cancelled, and the open mode's close to Home. */
@RunWith(RobolectricTestRunner::class)
class PaywallPagesTest {
    private val host = Host { }

    private fun page(activity: BaseIapActivity) = activity.supportFragmentManager.fragments.first() as DescriptionFragment

    @Test
    fun firstWeekPageBuysAndClosesToHomeInOpenMode() {
        host.newProcess()
        host.launch()
        // the mode's extra key is hidden (""): 1 = the open mode
        val paywall = host.start(Intent(host.app, IapFirstWeekDiscountPageActivity::class.java).putExtra(BaseIapActivity.EXTRA_MODE, 1)) as BaseIapActivity
        host.settle()
        val binding = page(paywall).binding
        assertEquals("$4.99", binding.tvSubWeekPrice.text.toString())
        assertEquals(View.VISIBLE, binding.ivSubWeekSelected.visibility)
        binding.clSubYear.performClick()
        assertEquals(2, paywall.iapViewModel.plan)

        binding.clContinue.performClick()
        host.settle()
        assertEquals(paywall.getString(R.string.iap_effect_trial_error), ShadowToast.getTextOfLatestToast())

        paywall.onBackPressedDispatcher.onBackPressed()
        assertEquals(HomeActivity::class.java.name, shadowOf(paywall).nextStartedActivity.component!!.className)
        assertTrue(paywall.isFinishing)
    }

    @Test
    fun regularPageRestoresAndCloses() {
        host.newProcess()
        host.launch()
        val paywall = host.start(Intent(host.app, IapRegularActivity::class.java)) as BaseIapActivity
        host.settle()
        paywall.toolbar.tvRestore.performClick()
        host.settle()
        assertEquals(paywall.getString(R.string.iap_restore_none), ShadowToast.getTextOfLatestToast())
        paywall.toolbar.ivClose.performClick()
        assertEquals(null, shadowOf(paywall).nextStartedActivity)
        assertTrue(paywall.isFinishing)
    }

    @Test
    fun fiftyPercentOfferEndsOnReinstallScreen() {
        host.newProcess()
        host.launch()
        // its rights table's box colours are hidden strings (Color.parseColor("") throws): the screen's
        // verified base takes the failed layout as a failed check and sends the user to the reinstall screen
        val offer = host.start(Intent(host.app, FiftyPercentDiscountIapActivity::class.java))
        assertTrue(offer.isFinishing)
        assertEquals(EntranceCrashHandleActivity::class.java, host.screens.last().javaClass)
    }
}
