package iap

import kotlinx.coroutines.flow.MutableStateFlow

/** Whether the in-app purchase (no ads) is active; billing sets it. */
object IapStateHolder {
    val iapState = MutableStateFlow(false)

    /** The same state under the name the credits screen reads. */
    val isVip get() = iapState

    /** Asks the store again what is owned. */
    fun refresh() = app.iap.AnalyticsHelper.refresh()
}
