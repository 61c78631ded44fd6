package app.iap

import iap.IapStateHolder

/** Whether the store reported an owned purchase. */
object PurchaseStatus {
    fun isPurchased(): Boolean = IapStateHolder.iapState.value
}

/** The answer of a purchase query. */
enum class IapState { PURCHASED, NOT_PURCHASED, QUERY_FAILED }
