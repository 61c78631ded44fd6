package purchase

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

/** Whether the user has paid, for the screens that change their look on it. */
object StyleManager {
    val hasPaid = MutableStateFlow(false)
    val refreshEvents = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    /** Follows the billing state again (a paywall opens). */
    fun reset() {
        hasPaid.value = iap.IapStateHolder.iapState.value
    }
}
