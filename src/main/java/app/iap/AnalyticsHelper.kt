package app.iap

import app.AppContext
import iap.IapRepo
import iap.IapStateHolder

/** The purchase state that sheets and offers follow. */
object AnalyticsHelper {
    /** True once a purchase is owned. */
    val purchaseEvents get() = IapStateHolder.iapState

    /** Asks the store again what is owned. */
    fun refresh() = IapRepo.getInstance(AppContext.app).queryPurchases()
}
