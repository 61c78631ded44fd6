/*
 * Robolectric tests of the remove-watermark sheet shown over the home screen. A shared helper
 * starts a new process, resets both reward ads and their video managers, launches home, clears the
 * watermark flag and shows the sheet under the tag "wm". It then finds the sheet again by that tag
 * as an AdListSorter. One test clicks the watch-ad layout and expects the flag to turn true and
 * the sheet to be closing or closed. The other clicks subscribe and expects the latest toast to
 * carry the purchase error string.
 */
package watermark.dialog

import ad.select.dialog.AdTracker
import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ui.home.HomeActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.iap.IapAuditActivity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The remove-watermark sheet: a watched reward ad removes the watermark and closes the sheet; subscribing ends cancelled with the app's error. */
@RunWith(RobolectricTestRunner::class)
class RemoveWatermarkTest {
    private val host = Host { }

    /**
     * Returns the activity too, since the subscribe test needs it to resolve the expected string.
     */
    private fun sheet(): Pair<AppCompatActivity, AdListSorter> {
        host.newProcess()
        // A new process's reward ad: no listeners, nothing earned, its manager idle (earlier tests share the statics).
        listOf(ads.video.RewardHolder.primaryAd, ads.video.RewardHolder.secondaryAd).forEach { ad ->
            ad.listeners.clear()
            ad.rewardEarned = false
            ad.showing = false
            ads.video.VideoAdManager.forPosition(ad.adPosition).apply {
                cancelTimer()
                paused = false
                current = null
                pendingAds.clear()
                readyAds.clear()
            }
        }
        host.launch()
        val home = host.start(Intent(host.app, HomeActivity::class.java)) as AppCompatActivity
        // Starting from false makes the later assertTrue show that the click changed the flag.
        watermarkEnabledFlow.value = false
        showRemoveWatermarkDialog(home.supportFragmentManager, "wm", AdTracker.Source.SECONDARY, 0L)
        host.settle()
        // The sheet is looked up only after settle, so its pending show has had a chance to run.
        return home to home.supportFragmentManager.findFragmentByTag("wm") as AdListSorter
    }

    @Test
    fun watchedAdRemovesWatermark() {
        val (_, sheet) = sheet()
        val b = sheet.binding as databinding.RemoveWatermarkBBinding
        b.bottomView.binding.watchAdLayout.performClick()
        host.settle()
        assertTrue(watermarkEnabledFlow.value)
        // Any of three states counts as closing, since the dismissal may still be in progress when
        // this check runs.
        assertTrue(sheet.isRemoving || sheet.dialog == null || !sheet.dialog!!.isShowing)
    }

    @Test
    fun subscribeEndsWithError() {
        val (home, sheet) = sheet()
        val b = sheet.binding as databinding.RemoveWatermarkBBinding
        b.bottomView.binding.tvSubscribe.performClick()
        host.settle()
        // Compares against the string resource rather than a literal, so the check follows the
        // app's own text.
        assertEquals(home.getString(R.string.purchase_error), ShadowToast.getTextOfLatestToast())
    }
}
