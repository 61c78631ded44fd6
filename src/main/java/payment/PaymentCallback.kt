package payment

/** A screen that buys: told when the payment state changes, asked to try again. */
interface PaymentCallback {
    fun onPaymentStateChanged()

    fun onRetry()
}
