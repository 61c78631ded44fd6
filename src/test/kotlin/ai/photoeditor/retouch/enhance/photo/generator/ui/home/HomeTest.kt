/*
 * Opens Home after the host's launch step and checks its tool menu, the banner slot and the IAP
 * entrance against two shared paid flags. newProcess resets the host before each test. cleanUp
 * puts IapStateHolder.iapState and StyleManager.hasPaid back to false, because
 * paidAppHidesBannerAndIapEntrance sets both and they outlive a single test.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.home

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ui.home.editmenu.AIToolsHubActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.iap.IapAuditActivity
import android.content.Intent
import android.view.View
import host.AppHost
import host.Host
import iap.IapStateHolder
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import purchase.StyleManager

/** Home: its tool menu, the IAP entrance and the banner slot's fallback. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private val host = Host { }

    @Before
    fun newProcess() {
        host.newProcess()
    }

    @After
    fun cleanUp() {
        IapStateHolder.iapState.value = false
        StyleManager.hasPaid.value = false
    }

    private fun openHome(): HomeActivity {
        host.launch()
        return host.start(Intent(host.app, HomeActivity::class.java)) as HomeActivity
    }

    /** Through the host's steps, as start.sh runs them: the list is swiped until the entry shows. */
    @Test
    fun menuListsToolsAndAiToolsEntryBelowFirstScreenfulOpensHub() {
        val home = openHome()
        // The menu holds twenty items and the AI Tools row lies beyond the first screenful, so the
        // steps scroll home_menu to it before tapping.
        assertEquals(20, home.binding.homeMenu.recyclerView.adapter!!.itemCount)
        AppHost.run(host, listOf("scroll:home_menu:AI Tools", "tap:AI Tools"))
        assertEquals(AIToolsHubActivity::class.java, host.screens.last().javaClass)
    }

    @Test
    fun unfilledBannerShowsRemoveAdsOfferThatOpensPurchase() {
        val home = openHome()
        // With no ad filling the banner, the slot's first child must be the offer whose root id is
        // cl_iap_root.
        val offer = home.bannerContainer.getChildAt(0)
        assertEquals(R.id.cl_iap_root, offer.id)
        offer.performClick()
        assertEquals(IapAuditActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun paidAppHidesBannerAndIapEntrance() {
        // Both flags are set before Home starts, so the screen sees the paid state from creation;
        // idleMainLooper then runs the posted work before the checks.
        IapStateHolder.iapState.value = true
        StyleManager.hasPaid.value = true
        val home = openHome()
        ShadowLooper.idleMainLooper()
        assertEquals(0, home.bannerContainer.childCount)
        assertEquals(View.GONE, home.binding.iapEntrance.visibility)
    }

    @Test
    fun iapEntranceOpensPurchase() {
        val home = openHome()
        ShadowLooper.idleMainLooper()
        assertEquals(View.VISIBLE, home.binding.iapEntrance.visibility)
        // The click goes to the inner content view, not to the entrance container itself.
        home.binding.iapEntrance.findViewById<View>(R.id.iap_entrance_content).performClick()
        assertEquals(IapAuditActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }
}
