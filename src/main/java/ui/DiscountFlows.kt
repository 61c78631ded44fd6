package ui

import androidx.lifecycle.LifecycleOwner
import iap.IapStateHolder
import kotlinx.coroutines.flow.Flow

/** Whether the purchase is owned, for an offer page. */
@Suppress("UNUSED_PARAMETER")
fun observeDiscount(owner: LifecycleOwner): Flow<Boolean> = IapStateHolder.iapState
