/*
 * Stores whether the billing client supports subscriptions on IapRepo.
 */
package iap

import listener.BillingReadyCallback

internal class BillingReadyListener(private val repo: IapRepo) : BillingReadyCallback {
    override fun onReady(supported: Boolean) {
        repo.subscriptionSupported = supported
    }
}
