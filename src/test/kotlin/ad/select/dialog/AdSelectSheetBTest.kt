/*
 * Opens AdSelectDialogFragment2 on Home, taps its subscribe button and checks the outcome. By
 * default the outcome is a generic error toast. With the remote value set, a trial-offer screen is
 * started instead, and tapping its own start-trial button shows the trial error and finishes that
 * screen.
 */
package ad.select.dialog

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ui.home.HomeActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.iap.persuade.SevenDayTrialPersuadeActivity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import config.RemoteConfig
import host.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Sheet B: subscribing inside the sheet ends cancelled; the app answers with its error, or with the 7-day trial offer when the remote switch allows it; the offer's own purchase ends the same way and closes it. */
@RunWith(RobolectricTestRunner::class)
class AdSelectSheetBTest {
    private val host = Host { }

    /**
     * RemoteConfig.values is shared between tests, so it is cleared after each one to keep the
     * switch from reaching the next test.
     */
    @After
    fun cleanUp() = RemoteConfig.values.clear()

    /**
     * Starts Home in a new process, shows the sheet with function name Enhance, and returns both
     * once the host has settled.
     */
    private fun sheetOnHome(): Pair<AppCompatActivity, AdSelectDialogFragment2> {
        host.newProcess()
        host.launch()
        val home = host.start(Intent(host.app, HomeActivity::class.java)) as AppCompatActivity
        val sheet = AdSelectDialogFragment2().apply { functionName = "Enhance" }
        sheet.show(home.supportFragmentManager, "sheet")
        host.settle()
        return home to sheet
    }

    @Test
    fun cancelledSubscribeShowsError() {
        val (home, sheet) = sheetOnHome()
        sheet.binding!!.bottomView.binding.tvSubscribe.performClick()
        host.settle()
        assertEquals(home.getString(R.string.toast_generic_error), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun cancelledSubscribeOpensTrialOfferWhenAllowed() {
        // Setting the remote value here turns the error path into the trial offer.
        RemoteConfig.values[""] = "true"
        val (home, sheet) = sheetOnHome()
        sheet.binding!!.bottomView.binding.tvSubscribe.performClick()
        host.settle()
        // The offer is started for a result from Home, so it is taken from Home's
        // started-for-result queue and launched by hand.
        val intent = shadowOf(home).nextStartedActivityForResult.intent
        assertEquals(SevenDayTrialPersuadeActivity::class.java.name, intent.component!!.className)

        val offer = host.start(intent) as SevenDayTrialPersuadeActivity
        offer.binding.tvStartTrial.performClick()
        host.settle()
        assertEquals(offer.getString(R.string.iap_effect_trial_error), ShadowToast.getTextOfLatestToast())
        assertTrue(offer.isFinishing)
    }
}
