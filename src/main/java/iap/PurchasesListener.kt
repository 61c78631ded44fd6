/*
 * Receives catalog query results for IapRepo and announces them to its productInfoListeners on the
 * main dispatcher. A successful result replaces one catalog. A failure leaves both catalogs
 * unchanged and only passes on the error code and message.
 */
package iap

import base.BaseRepo
import com.android.billingclient.api.BillingClient.ProductType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import listener.PurchasesQueryCallback
import logging.Logger2
import model.ProductInfo

internal class PurchasesListener(private val repo: IapRepo) : PurchasesQueryCallback {
    override fun onPurchasesQueried(products: ArrayList<ProductInfo>) {
        BaseRepo.setup(repo.context)
        if (products.isNotEmpty()) {
            // The type of the last product decides which catalog is replaced wholesale. An empty
            // result replaces nothing, yet listeners are still told of success.
            when (products.last().productType) {
                ProductType.SUBS -> {
                    repo.subsProducts.clear()
                    repo.subsProducts.addAll(products)
                }
                else -> {
                    repo.inAppProducts.clear()
                    repo.inAppProducts.addAll(products)
                }
            }
        }
        repo.scope.launch(Dispatchers.Main) {
            try {
                for (pil in repo.productInfoListeners) {
                    pil.onProductInfoQueried()
                }
            } catch (e: Throwable) {
                Logger2.logException("iarncqqpri", e)
            }
        }
    }

    override fun onPurchasesQueryFailed(errCode: Int, errMsg: String) {
        repo.scope.launch(Dispatchers.Main) {
            try {
                for (pil in repo.productInfoListeners) {
                    pil.onProductInfoFailed(errCode, errMsg)
                }
            } catch (e: Throwable) {
                Logger2.logException("iarncqqprif", e)
            }
        }
    }
}
