package callbacks

import logging.Logger
import products.IapProduct

/** Logs a purchase's answer for the screen [kind] (3 = credits). */
class PurchaseEventCallback(private val kind: Int) {
    fun onEvent(product: IapProduct, success: Boolean, code: Int) =
        Logger.getInstance().log("purchase $kind ${product.productId} ${if (success) "ok" else "failed $code"}")
}
