/*
 * Receives the outcome of a purchase flow started by IapRepo.launchPurchaseFlow. Failures go
 * straight to IapRepo.notifyPurchaseFailed. A success records the product id and refreshes
 * purchases from the store. It then hands a PurchaseInfo built from the flow's values to every
 * purchase listener on the main dispatcher.
 */
package iap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import listener.PurchaseFlowCallback
import logging.Logger2
import model.PurchaseInfo

internal class PurchaseCallback(private val repo: IapRepo) : PurchaseFlowCallback {
    override fun onBillingFlowFailed(errCode: Int, errMsg: String) {
        repo.notifyPurchaseFailed(errCode, errMsg)
    }

    override fun onPurchaseSucceeded(productId: String, purchaseToken: String, productType: String, orderId: String, purchaseTime: Long, payoutMayBeDelayed: Boolean) {
        with(repo) {
            // The id is added and persisted at once, before queryPurchases replaces the list with
            // the store's answer.
            if (!pendingProductIds.contains(productId)) {
                pendingProductIds.add(productId)
                savePendingProductIds(ArrayList(pendingProductIds))
            }
            queryPurchases()

            val purchaseInfo = PurchaseInfo().apply {
                this.productId = productId
                this.productType = productType
                this.orderId = orderId
                this.purchaseTime = purchaseTime
                this.autoRenewing = payoutMayBeDelayed
                this.purchaseToken = purchaseToken
            }
            scope.launch(Dispatchers.Main) {
                try {
                    for (pl in purchaseListeners) {
                        pl.onPurchaseSuccess(purchaseInfo)
                    }
                } catch (e: Throwable) {
                    Logger2.logException("iarncps", e)
                }
            }
        }
    }
}
