package util

import androidx.lifecycle.LifecycleOwner
import iap.IapStateHolder
import kotlinx.coroutines.flow.StateFlow

object LifecycleUtils {
    /** Whether the purchase is owned already: an offer's buy button is off then. */
    @Suppress("UNUSED_PARAMETER")
    fun stateFlow(owner: LifecycleOwner): StateFlow<Boolean> = IapStateHolder.iapState
}
