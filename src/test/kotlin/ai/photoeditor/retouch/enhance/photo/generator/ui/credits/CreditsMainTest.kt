/*
 * Drives the credits screen under Robolectric against a local AI server that the host starts.
 * open() routes every request to one JSON answer and waits until the balance text fills, and each
 * test then reads the bound views. Taps are spaced with later(). stop() puts the process-wide paid
 * flag back to false and stops the server, so a test that sets IapStateHolder.iapState to true
 * does not leak into the next.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.credits

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.content.Intent
import host.Host
import iap.IapStateHolder
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import android.os.Looper
import java.time.Duration
import ai.photoeditor.retouch.enhance.photo.generator.credits.IapRemindCreditsView
import android.view.ViewGroup
import android.widget.TextView
import purchase.PurchaseContentView
import purchase.SubscriptionContentView

/** The credits screen: the balance from the server; plans for non-members, packs for members; a buy that ends cancelled; more details opens the history. */
@RunWith(RobolectricTestRunner::class)
class CreditsMainTest {
    private val host = Host { }
    /**
     * JUnit makes a new instance for each test, so each test gets its own server, stopped in
     * stop().
     */
    private val server = host.startAiServer()

    @After
    fun stop() {
        // membersSeePacks sets this shared flag to true, so it is reset here before the next test
        // runs.
        IapStateHolder.iapState.value = false
        server.stop()
    }

    private fun open(): CreditsMainActivity {
        // the balance keys are hidden (""), so every count reads the one value answered
        server.route { JSONObject().put("code", 0).put("message", "ok").put("data", JSONObject().put("", 1200).toString()) }
        val screen = host.start(Intent(host.app, CreditsMainActivity::class.java)) as CreditsMainActivity
        // Settles at most 20 times and stops settling once the balance text is non-empty; the loop
        // never fails by itself, so a balance that never arrives shows up as the caller's
        // assertion.
        repeat(20) { if (screen.binding.llTop.tvBalance.text.isEmpty()) host.settle() }
        return screen
    }

    // the screen's clicks ignore taps that come too soon (after the start, after another tap)
    private fun later() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

    @Test
    fun balancePlansBuyAndDetails() {
        val screen = open()
        // The 1200 from the route is shown grouped as 1,200, so the balance formatting is checked
        // too.
        assertEquals("1,200", screen.binding.llTop.tvBalance.text.toString())
        assertTrue(screen.binding.flContent.getChildAt(0) is SubscriptionContentView)

        later()
        // Continue starts a purchase; after settling, the latest toast must be the trial error
        // text.
        screen.binding.clContinue.performClick()
        host.settle()
        assertEquals(screen.getString(R.string.iap_effect_trial_error), ShadowToast.getTextOfLatestToast())

        later()
        screen.binding.tvMoreDetails.performClick()
        assertEquals(CreditsDetailsActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    @Test
    fun membersSeePacks() {
        val screen = open()
        IapStateHolder.iapState.value = true // test code only: a paid user; the screen follows the state
        host.settle()
        val packs = screen.binding.flContent.getChildAt(0) as PurchaseContentView
        // Four packs are expected in the list once the member state is set and settled.
        assertEquals(4, packs.list.childCount)
        assertEquals(screen.getText(2131886854).toString(), screen.binding.tvContinue.text.toString())
    }

    @Test
    fun remindLineCountsTheBalanceAndOpensCredits() {
        val screen = open()
        val remind = IapRemindCreditsView(screen, null)
        (screen.binding.root as ViewGroup).addView(remind)
        host.settle()
        val count = remind.findViewById<TextView>(R.id.tv_credits_count)
        remind.setShowCredits(true)
        // Here the count is formatted from the plain "1200", unlike the grouped "1,200" the
        // screen's own balance shows.
        assertEquals(screen.getString(2131886423, "1200"), count.text.toString())
        remind.setShowCredits(false)
        assertEquals(screen.getString(2131886424, "1200"), count.text.toString())

        later()
        remind.findViewById<android.view.View>(R.id.iv_remind_icon).performClick()
        assertEquals(CreditsMainActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }
}
