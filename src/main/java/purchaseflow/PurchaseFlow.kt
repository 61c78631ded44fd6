/*
 * Registers a one-shot `PurchaseListener` on the shared `IapRepo`, marks the flow running, and
 * starts the store purchase once the billing manager is ready. Either store answer goes to `done`,
 * which unregisters the listener, marks the flow stopped, logs the event, and passes the answer
 * on.
 */
package purchaseflow

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import billing.BillingManager
import callbacks.PurchaseEventCallback
import iap.IapRepo
import listener.PurchaseListener
import listeners.PurchaseResultListener
import model.PurchaseInfo
import products.IapProduct
import purchase.PurchaseStateCallback

/**
 * Buys [product] through the store once [billingManager] is ready: [stateCallback] follows the
 * flow (running or not), [eventCallback] logs it, [resultListener] gets the answer.
 */
fun launchPurchase(
    billingManager: BillingManager, activity: FragmentActivity, fm: FragmentManager, lifecycle: Lifecycle,
    product: IapProduct, resultListener: PurchaseResultListener, eventCallback: PurchaseEventCallback, stateCallback: PurchaseStateCallback
) {
    val repo = IapRepo.getInstance(activity)
    val listener = object : PurchaseListener {
        override fun onPurchaseFailed(errCode: Int, errMsg: String) = done(false, errCode)

        override fun onPurchaseSuccess(purchaseInfo: PurchaseInfo) = done(true, 0)

        // Success reports code 0; failure passes on the store's `errCode`.
        fun done(success: Boolean, code: Int) {
            // removed after the store's listeners loop has passed
            android.os.Handler(android.os.Looper.getMainLooper()).post { repo.purchaseListeners.remove(this) }
            stateCallback.onState(false)
            eventCallback.onEvent(product, success, code)
            // Once the lifecycle has dropped below CREATED, the result is dropped, but state and
            // event are still recorded.
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) resultListener.onResult(success, code)
        }
    }
    // Added before the flow starts, so the listener is in place for the store's answer.
    repo.purchaseListeners.add(listener)
    stateCallback.onState(true)
    billingManager.runWhenReady(activity) { repo.launchPurchaseFlow(activity, product.productId, "", null) }
}
