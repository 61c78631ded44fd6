package callback

import com.android.billingclient.api.Purchase
import iap.IapStateHolder
import listener.PurchaseQueryListener

/** The owned purchases: their product ids go to [listener]; owning any means the app is paid. */
class PurchaseQueryCallback(private val listener: PurchaseQueryListener) {
    fun onPurchases(purchases: List<Purchase>) {
        val ids = ArrayList(purchases.flatMap { it.products }.distinct())
        IapStateHolder.iapState.value = ids.isNotEmpty()
        listener.onSuccess(ids)
    }

    fun onQueryFailed(code: Int, message: String) = listener.onError(code, message)
}
