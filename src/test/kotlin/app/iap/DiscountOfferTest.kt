/*
 * Opens the REMOVE_BG discount dialog over a freshly started HomeActivity through
 * DiscountDialogHelper.show. One callback flags the exit and the other flags that the dialog
 * showed. Claim Now must end on the purchase_error toast, and the close button must run the exit
 * callback.
 */
package app.iap

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ui.home.HomeActivity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import app.iap.discount2.DiscountDialogHelper
import app.iap.discount2.DiscountDialogType
import app.iap.discount2.IapDiscountDialog
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The "free uses ran out" discount offer: claiming ends with the store's cancel and the app's error; closing leaves through the caller's exit. */
@RunWith(RobolectricTestRunner::class)
class DiscountOfferTest {
    private val host = Host { }

    @Test
    fun claimFailsThenCloseExits() {
        host.newProcess()
        host.launch()
        val home = host.start(Intent(host.app, HomeActivity::class.java)) as AppCompatActivity
        var exited = false
        var shown = false
        DiscountDialogHelper.show(home.supportFragmentManager, DiscountDialogType.REMOVE_BG, "offer", { exited = true }, { shown = true })
        host.settle()
        // The dialog is found under the tag passed to show.
        val dialog = home.supportFragmentManager.findFragmentByTag("offer") as IapDiscountDialog
        assertTrue(shown)

        dialog.binding.tvClaimNow.performClick()
        host.settle()
        // ShadowToast gives the text of the most recent toast, which must be the app's purchase
        // error.
        assertEquals(home.getString(R.string.purchase_error), ShadowToast.getTextOfLatestToast())

        dialog.binding.ivClose.performClick()
        host.settle()
        assertTrue(exited)
    }
}
