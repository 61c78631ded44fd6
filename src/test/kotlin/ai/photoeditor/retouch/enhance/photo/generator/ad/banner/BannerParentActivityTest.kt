package ai.photoeditor.retouch.enhance.photo.generator.ad.banner

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ui.iap.IAPActivity
import android.content.Intent
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import config.AppConfig
import host.Host
import iap.IapStateHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import verifystate.VerifyState

/** A screen on the banner base: no banner fills the slot, so the remove-ads offer shows. */
@RunWith(RobolectricTestRunner::class)
class BannerParentActivityTest {
    class Screen : BannerParentActivity<ViewBinding>() {
        override val bannerContainer: LinearLayout get() = binding.root as LinearLayout
        override val screenName = "test"
        override fun createBinding(): ViewBinding {
            val root = LinearLayout(this)
            return ViewBinding { root }
        }
        override fun onBindContent(savedInstanceState: android.os.Bundle?) {}
    }

    private val host = Host { }

    @Before
    fun newProcess() {
        VerifyState.checked = false
        AppConfig.versionCode = 0
    }

    @After
    fun cleanUp() {
        IapStateHolder.iapState.value = false
    }

    @Test
    fun unfilledBannerShowsRemoveAdsOfferThatOpensPurchase() {
        host.launch()
        val screen = host.start(Intent(host.app, Screen::class.java)) as Screen
        val offer = screen.bannerContainer.getChildAt(0)
        assertEquals(R.id.cl_iap_root, offer.id)
        offer.performClick()
        assertEquals(IAPActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    @Test
    fun paidAppShowsNoBanner() {
        host.launch()
        IapStateHolder.iapState.value = true
        val screen = host.start(Intent(host.app, Screen::class.java)) as Screen
        assertEquals(0, screen.bannerContainer.childCount)
    }
}
