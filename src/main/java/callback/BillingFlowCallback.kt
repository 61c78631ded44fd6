/*
 * Turns one billing purchase update into a single call on PurchaseFlowCallback. A success call
 * carries the purchase token, product type, order id, purchase time and auto-renew flag of the
 * purchase that contains the product. Every other outcome goes to onBillingFlowFailed with the
 * result's code and debug message.
 */
package callback

import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import kotlin.jvm.internal.Ref
import listener.PurchaseFlowCallback
import model.OfferInfo
import model.ProductInfo

/** The end of one purchase flow for [product] (with [offer]), handed on to [callback]. */
class BillingFlowCallback(private val callback: PurchaseFlowCallback, private val product: ProductInfo, private val offer: Ref.ObjectRef<OfferInfo?>) {
    fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
        // Only the first purchase that lists this product id counts; the rest of the list is
        // ignored.
        val purchase = purchases?.firstOrNull { product.productId in it.products }
        // An OK result with no matching purchase, for example a null or empty list, is still
        // reported as a failure, carrying the OK code.
        if (result.responseCode != BillingResponseCode.OK || purchase == null) {
            failed(result.responseCode, result.debugMessage)
            return
        }
        callback.onPurchaseSucceeded(product.productId, purchase.purchaseToken, product.productType, purchase.orderId, purchase.purchaseTime, purchase.isAutoRenewing)
    }

    fun failed(code: Int, message: String) = callback.onBillingFlowFailed(code, message)
}
