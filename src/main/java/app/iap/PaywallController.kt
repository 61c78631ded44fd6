package app.iap

import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.CoroutineScope
import logging.Logger
import util.AppUtils

/** Buys from a sheet or an offer page through its billing view model and hands back the answer. */
class PaywallController(scope: CoroutineScope, private val viewModel: BaseIapViewModel, private val activity: FragmentActivity) {

    enum class PurchaseResult { SUCCESS, CANCEL }

    var onPurchaseCancel: (() -> Unit)? = null

    var onPurchaseSuccess: (() -> Unit)? = null

    var resultHandler: ((PurchaseResult) -> Unit)? = null

    init {
        AppUtils.collectOn(viewModel.purchaseResult, scope) { bought ->
            if (!bought) onPurchaseCancel?.invoke() else onPurchaseSuccess?.invoke()
            resultHandler?.invoke(if (bought) PurchaseResult.SUCCESS else PurchaseResult.CANCEL)
        }
    }

    /** Buys [plan] (1 = week, 2 = year). */
    fun startPurchase(plan: Int) = viewModel.purchase(activity)

    fun trackEvent(event: String, sku: String?) = Logger.getInstance().log("iap event: $event $sku")
}
