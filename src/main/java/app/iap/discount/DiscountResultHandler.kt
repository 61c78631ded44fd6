package app.iap.discount

import ai.photoeditor.retouch.enhance.photo.generator.ui.home.HomeActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.iap.persuade.FortyPercentDiscountActivity
import billing.BillingManager.Result

class DiscountResultHandler(
    private val activity: FortyPercentDiscountActivity,
) : Function1<Result, Unit> {
    override fun invoke(result: Result) {
        if (result == Result.SUCCESS) {
            FortyPercentDiscountActivity.discountListener?.onPurchased(activity.viewModel.purchasedProduct())
        }

        HomeActivity.launch(activity, fromDiscount = true)
        activity.finish()
    }

}
