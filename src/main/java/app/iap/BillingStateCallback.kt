/*
 * On both billing success and failure, reads the current premium status from AnalyticsHelper and
 * publishes it to premiumFlow.
 */
package app.iap

import app.billing.BillingListener

class BillingStateCallback : BillingListener {

  override fun onSuccess() {
    (AnalyticsHelper.isPremium()).also {
      AnalyticsHelper.premiumFlow.value = it
    }
  }

  override fun onFailure(code: Int, errorMessage: String) {
    (AnalyticsHelper.isPremium()).also {
      AnalyticsHelper.premiumFlow.value = it
    }
  }

}
