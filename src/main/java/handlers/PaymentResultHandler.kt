package handlers

import payment.PaymentCallback

/** Passes a payment state change on to the screen [kind] (10 = credits). */
class PaymentResultHandler(private val callback: PaymentCallback, private val kind: Int) {
    fun onChanged() = callback.onPaymentStateChanged()
}
