/*
 * Checks the app's billing repository against the test store. The test first reads a product
 * price, then starts a purchase from a real activity and collects the failure codes reported to a
 * registered listener. Finally it queries purchases and confirms that the listener is told, the
 * app is not marked as paid and no product is pending.
 */
package iap

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import host.Host
import listener.PurchaseListener
import listener.PurchasedInfoListener
import model.PurchaseInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Billing over the unpaid store: products have prices, nothing is owned, a purchase does not go through. */
@RunWith(RobolectricTestRunner::class)
class IapRepoTest {
    /**
     * No AI server is needed, so only the host's application and looper are used.
     */
    private val host = Host { }

    @Test
    fun productsHavePricesAndPurchaseFailsUnpaid() {
        // `settle` lets the repository's store connection and product query finish before prices
        // are read.
        val repo = IapRepo.getInstance(host.app)
        host.settle()
        assertEquals("$4.99", repo.getProductField("", ""))

        // Purchase failures are collected by code, so exactly one failure can be asserted.
        val failures = mutableListOf<Int>()
        repo.purchaseListeners.add(object : PurchaseListener {
            override fun onPurchaseFailed(errCode: Int, errMsg: String) { failures.add(errCode) }
            // A success would throw and fail the test.
            override fun onPurchaseSuccess(purchaseInfo: PurchaseInfo) { error("bought") }
        })
        // The activity is fully set up, since the purchase flow is launched from a
        // FragmentActivity.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        repo.launchPurchaseFlow(activity, "", "", null)
        host.settle()
        // The hidden ids are blank, so the subscription has no base plan to pick: the app's own -13.
        assertEquals(listOf(-13), failures)

        var answered = false
        repo.purchasedInfoListeners.add(object : PurchasedInfoListener {
            override fun onPurchasedInfo() { answered = true }
            // Only success is checked, so failures are ignored.
            override fun onPurchasedInfoFailed(errCode: Int, errMsg: String) = Unit
        })
        repo.queryPurchases()
        host.settle()
        assertTrue(answered)
        // After the query, the paid state stays false because nothing is owned.
        assertFalse(IapStateHolder.iapState.value)
        assertTrue(repo.pendingProductIds.isEmpty())
    }
}
