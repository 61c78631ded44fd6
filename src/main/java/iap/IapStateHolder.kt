package iap

import kotlinx.coroutines.flow.MutableStateFlow

/** Whether the in-app purchase (no ads) is active; billing sets it. */
object IapStateHolder {
    val iapState = MutableStateFlow(false)
}
