/*
 * Acts as the purchase-result callback for the seven-day trial screen. On SUCCESS it reports an
 * event with the selected SKU through the activity's iab controller. Every result, success or not,
 * then closes the activity.
 */
package app.iap.discount

import ai.photoeditor.retouch.enhance.photo.generator.ui.iap.persuade.SevenDayTrialPersuadeActivity
import app.iap.PaywallController
import strings.StringDecoder

class SevenDayTrialResultHandler(private val activity: SevenDayTrialPersuadeActivity) :
    (PaywallController.PurchaseResult) -> Unit {
    override fun invoke(res: PaywallController.PurchaseResult) {
        when (res) {
            PaywallController.PurchaseResult.SUCCESS -> {
                val traceId = StringDecoder.decode("", "")
                val sku = activity.activityViewModel.selectedSku()
                activity.iabController.trackEvent(traceId, sku)
            }
            else -> {
            }
        }
        // Runs after the when, so failures and cancellations also close the screen.
        activity.finish()
    }

}
