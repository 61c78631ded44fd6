/*
 * Shows AdSelectDialogFragment on Home and checks the function name it displays. Tapping
 * remove-limit must start the audit paywall and mark the limit removed. Tapping watch-ad must then
 * call the completion callback once and remove the sheet.
 */
package ad.select.dialog

import ai.photoeditor.retouch.enhance.photo.generator.ui.home.HomeActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.iap.IapAuditActivity
import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The tool gate's sheet: remove-limit opens the paywall; watching the ad (the stand-in rewards at once) grants the tool and closes the sheet. */
@RunWith(RobolectricTestRunner::class)
class AdSelectSheetTest {
    private val host = Host { }

    @Test
    fun removeLimitOpensPaywallAndWatchAdGrants() {
        host.newProcess()
        host.launch()
        val home = host.start(Intent(host.app, HomeActivity::class.java)) as AppCompatActivity
        // Counts calls to onAdCompletedCallback so the test can require exactly one grant.
        var granted = 0
        val sheet = AdSelectDialogFragment().apply {
            functionName = "Enhance"
            onAdCompletedCallback = { granted++ }
        }
        sheet.show(home.supportFragmentManager, "sheet")
        host.settle()
        val bottom = sheet.binding!!.bottomView
        assertEquals("Enhance", bottom.binding.tvFunctionName.text.toString())

        bottom.binding.removeLimitText.performClick()
        assertEquals(IapAuditActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        assertTrue(sheet.limitRemoved)

        bottom.binding.watchAdLayout.performClick()
        // Advances the main looper by 400 ms so that steps posted with a delay after the tap can
        // run before settling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        host.settle()
        assertEquals(1, granted)
        // isAdded false means the sheet has left the fragment manager.
        assertFalse(sheet.isAdded)
    }
}
