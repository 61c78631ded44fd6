/*
 * Walks the audit paywall once under the host: prices after settling, plan selection, continue,
 * restore, then close. Each step that posts work is followed by host.settle(), so the toast read
 * next comes from that step.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.iap

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.content.Intent
import android.view.View
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The paywall: two plans with the store's prices; buying ends with the app's failure answer; restore finds nothing; close. */
@RunWith(RobolectricTestRunner::class)
class PaywallTest {
    private val host = Host { }

    @Test
    fun plansBuyRestoreClose() {
        host.newProcess()
        host.launch()
        val paywall = host.start(Intent(host.app, IapAuditActivity::class.java)) as IapAuditActivity
        host.settle()
        assertEquals("$4.99", paywall.binding.tvSubWeekPrice.text.toString())

        paywall.binding.clSubWeek.performClick()
        // Tapping the weekly plan sets the view model's plan to 1 and shows that plan's selected
        // mark.
        assertEquals(1, paywall.getViewModel().plan)
        assertEquals(View.VISIBLE, paywall.binding.ivSubWeekSelected.visibility)

        paywall.binding.clContinue.performClick()
        host.settle()
        assertEquals(paywall.getString(R.string.iap_effect_trial_error), ShadowToast.getTextOfLatestToast())

        paywall.contentBinding.toolbar.tvRestore.performClick()
        host.settle()
        assertEquals(paywall.getString(R.string.iap_restore_none), ShadowToast.getTextOfLatestToast())

        paywall.contentBinding.toolbar.ivClose.performClick()
        assertTrue(paywall.isFinishing)
    }
}
