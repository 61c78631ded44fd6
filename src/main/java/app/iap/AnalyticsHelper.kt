package app.iap

import app.AppContext
import iap.IapRepo
import iap.IapStateHolder

/** The purchase state that sheets and offers follow. */
object AnalyticsHelper {
    /** True once a purchase is owned. */
    val purchaseEvents get() = IapStateHolder.iapState

    /** The bottom bars of ad screens follow the purchase state (paid: no ad, lower bar). */
    val bottomBarFlow get() = IapStateHolder.iapState

    /** An offer page was shown (analytics write to the log). */
    fun trackView() = logShow()

    fun logShow() = logging.Logger.getInstance().log("iap offer show")

    /** Asks the store again what is owned. */
    fun refresh() = IapRepo.getInstance(AppContext.app).queryPurchases()
}
