/*
 * Handles a paywall result for the forty-percent discount screen by reporting a successful
 * purchase to the static listener, then leaving for home.
 */
package app.iap.discount

import ai.photoeditor.retouch.enhance.photo.generator.ui.home.HomeActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.iap.persuade.FortyPercentDiscountActivity
import app.iap.PaywallController.PurchaseResult as Result

class DiscountResultHandler(
    private val activity: FortyPercentDiscountActivity,
) : Function1<Result, Unit> {
    override fun invoke(result: Result) {
        if (result == Result.SUCCESS) {
            FortyPercentDiscountActivity.discountListener?.onPurchased(activity.viewModel.selectedProductId())
        }

        // Runs for every result, failures included, so the user always leaves the discount screen.
        HomeActivity.start(activity)
        activity.finish()
    }

}
