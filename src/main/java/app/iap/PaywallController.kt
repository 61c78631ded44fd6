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

    /** When set, a purchase that was not bought runs this instead of [resultHandler] (an offer opens the next offer). */
    var openAction: (() -> Unit)? = null

    /** True from [advance] until the store answers. */
    var isPurchasing = false
        private set

    init {
        AppUtils.collectOn(viewModel.purchaseResult, scope) { bought ->
            isPurchasing = false
            if (!bought) onPurchaseCancel?.invoke() else onPurchaseSuccess?.invoke()
            val open = openAction
            if (!bought && open != null) open() else resultHandler?.invoke(if (bought) PurchaseResult.SUCCESS else PurchaseResult.CANCEL)
        }
    }

    /** Buys [plan] (1 = week, 2 = year). */
    fun startPurchase(plan: Int) = viewModel.purchase(activity)

    /** Buys [plan] from an offer page. */
    fun advance(plan: Int) {
        isPurchasing = true
        startPurchase(plan)
    }

    /** Whether the offer's product is owned. */
    suspend fun getIapStatus(): Boolean = viewModel.isPurchased()

    fun trackEvent(event: String, sku: String?) = Logger.getInstance().log("iap event: $event $sku")
}
