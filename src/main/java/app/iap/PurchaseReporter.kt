/*
 * Writes one log line through Logger for each reported purchase, holding the type and four fields
 * of the record: product id, order id, price in micros and country.
 */
package app.iap

import android.content.Context
import logging.Logger

/** Reports a completed purchase (of [type]) to the app's log. */
object PurchaseReporter {
    class PurchaseRecord(
        val orderId: String, val productId: String, val purchaseToken: String, val purchaseTime: Long, val priceMicros: Long,
        val packageName: String, val autoRenewing: Boolean, val planLabel: String, val country: String, val variant: String,
    )

    fun report(context: Context, type: Int, record: PurchaseRecord) =
        Logger.getInstance().log("purchase $type: ${record.productId} ${record.orderId} ${record.priceMicros} ${record.country}")
}
