/*
 * As a Runnable, it chains two purchase queries on the manager's current client. The in-app query
 * starts only inside the subscription query's callback, and the callback receives either one
 * combined list or one failure.
 */
package billing

import android.content.Context
import callback.PurchaseQueryCallback
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClient.ProductType
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams

/** Asks the store which subscriptions and in-app products are owned and hands all of them to [callback]. */
class QueryPurchaseTask(private val manager: BillingManager, private val context: Context, private val callback: PurchaseQueryCallback) : Runnable {
    override fun run() {
        // Without a connected client, the callback gets a failure with ERROR at once and no query
        // is sent.
        val client = manager.client ?: return callback.onQueryFailed(BillingResponseCode.ERROR, "billing not connected")
        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(ProductType.SUBS).build()) { subsResult, subs ->
            client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(ProductType.INAPP).build()) { inAppResult, inApp ->
                val failed = listOf(subsResult, inAppResult).firstOrNull { it.responseCode != BillingResponseCode.OK }
                // When both queries fail, the subscription result is reported; onPurchases runs
                // only when both results are OK.
                if (failed != null) callback.onQueryFailed(failed.responseCode, failed.debugMessage)
                else callback.onPurchases(subs + inApp)
            }
        }
    }
}
