/*
 * Opens the purchase sheet from the activity for the given product details. The purchase's outcome
 * arrives later through the listener that BillingManager sets on the client, so this task reports
 * only failures to start.
 */
package billing

import android.app.Activity
import android.content.Context
import callback.BillingFlowCallback
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingFlowParams

/** Opens the store's purchase flow for the products in [params]; its end reaches [callback]. */
class StartBillingTask(
    private val manager: BillingManager,
    private val params: List<BillingFlowParams.ProductDetailsParams>,
    private val activity: Activity,
    private val context: Context,
    private val callback: BillingFlowCallback,
) : Runnable {
    override fun run() {
        // Without a client, failed gets ERROR and no flow opens.
        val client = manager.client ?: return callback.failed(BillingResponseCode.ERROR, "billing not connected")
        val result = client.launchBillingFlow(activity, BillingFlowParams.newBuilder().setProductDetailsParamsList(params).build())
        // An OK result only means the sheet opened; nothing is reported in that case.
        if (result.responseCode != BillingResponseCode.OK) callback.failed(result.responseCode, result.debugMessage)
    }
}
