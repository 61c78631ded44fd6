/*
 * Leaves the forty-percent discount screen for the fifty-percent animated one, first telling the
 * static listener the offer was dismissed.
 */
package app.iap.discount

import ai.photoeditor.retouch.enhance.photo.generator.ui.iap.persuade.FiftyPercentDiscountAnimActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.iap.persuade.FortyPercentDiscountActivity
import android.content.Intent

class OpenFiftyDiscountAction(private val activity: FortyPercentDiscountActivity) : Function0<Unit> {
    override fun invoke() {
        FortyPercentDiscountActivity.discountListener?.onDismissed()
        with(activity) {
            startActivity(Intent(this, FiftyPercentDiscountAnimActivity::class.java))
            // Finishing removes this screen from the back stack.
            finish()
        }
    }
}
