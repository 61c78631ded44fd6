/*
 * The callback interfaces through which billing queries and purchases answer. Each failure carries
 * an error code and message.
 */
package listener

import model.ProductInfo
import model.PurchaseInfo

/** Listeners of the billing repository (iap.IapRepo) and of the billing manager's answers. */
interface ProductInfoListener {
    fun onProductInfoQueried()
    fun onProductInfoFailed(errCode: Int, errMsg: String)
}

/**
 * Tells when the purchases the user owns have been fetched, or why fetching them failed.
 */
interface PurchasedInfoListener {
    fun onPurchasedInfo()
    fun onPurchasedInfoFailed(errCode: Int, errMsg: String)
}

interface PurchaseListener {
    fun onPurchaseFailed(errCode: Int, errMsg: String)
    fun onPurchaseSuccess(purchaseInfo: PurchaseInfo)
}

interface PurchaseQueryListener {
    fun onSuccess(purchasedProductIds: ArrayList<String>)
    fun onError(errCode: Int, errMsg: String)
}

interface PurchasesQueryCallback {
    fun onPurchasesQueried(products: ArrayList<ProductInfo>)
    fun onPurchasesQueryFailed(errCode: Int, errMsg: String)
}

/**
 * On success, the purchase flow hands over the product, its token, type, order id and purchase
 * time.
 */
interface PurchaseFlowCallback {
    fun onBillingFlowFailed(errCode: Int, errMsg: String)
    fun onPurchaseSucceeded(productId: String, purchaseToken: String, productType: String, orderId: String, purchaseTime: Long, payoutMayBeDelayed: Boolean)
}

/**
 * Reports once billing is ready, with supported saying whether it can be used.
 */
interface BillingReadyCallback {
    fun onReady(supported: Boolean)
}
