package app.dispatch

import app.iap.discount2.IapDiscountDialog
import app.ui.binding.IapDiscountBinding

/** Runs after layout of a dialog: tag 1 shrinks the discount dialog's price line when it does not fit on one line. */
class PostRunnable(private val tag: Int, private val binding: IapDiscountBinding, private val dialog: IapDiscountDialog) : Runnable {
    override fun run() {
        when (tag) {
            1 -> if ((binding.tvNewPrice.layout?.lineCount ?: 1) > 1) dialog.updatePriceSizes(0.8f)
        }
    }
}
