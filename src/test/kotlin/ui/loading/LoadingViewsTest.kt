/*
 * Launches the home screen through the test host and checks two timed loading UIs on it under
 * Robolectric. The trial overlay is attached to the activity's content view, and advancing the
 * main looper past three seconds fires its callback and detaches it. The purchase loading sheet
 * reports loaded after the same wait and closes once the shared IAP flag turns true.
 */
package ui.loading

import ai.photoeditor.retouch.enhance.photo.generator.ui.home.HomeActivity
import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import host.Host
import iap.IapStateHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The trial overlay covers the screen for three seconds; the purchase loading sheet reports loaded and closes once paid (test code sets paid). */
@RunWith(RobolectricTestRunner::class)
class LoadingViewsTest {
    private val host = Host { }

    @Test
    fun trialOverlayAndPurchaseLoading() {
        host.newProcess()
        host.launch()
        val home = host.start(Intent(host.app, HomeActivity::class.java)) as AppCompatActivity
        val content = home.findViewById<ViewGroup>(android.R.id.content)
        var trialLoaded = false
        TrialLoadingView.show(home, home.lifecycleScope) { trialLoaded = true }
        // The overlay is expected as the newest child of the content view, so the last index is
        // read right after show.
        val overlay = content.getChildAt(content.childCount - 1)
        assertTrue(overlay is TrialLoadingView)
        // 3100 ms is just past the three-second duration, so the overlay's delayed completion has
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100))
        assertTrue(trialLoaded)
        assertFalse(overlay.parent != null)

        var loaded = false
        val sheet = PurchaseLoadingDialogFragment().apply { onLoaded = { loaded = true } }
        sheet.show(home.supportFragmentManager, "loading")
        host.settle()
        assertTrue(sheet.isAdded)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100))
        assertTrue(loaded)
        IapStateHolder.iapState.value = true
        host.settle()
        assertFalse(sheet.isAdded)
        // The flag is shared state, so it is reset to keep later tests from starting as paid.
        IapStateHolder.iapState.value = false
        assertEquals(null, sheet.binding)
    }
}
