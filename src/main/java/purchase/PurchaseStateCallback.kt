package purchase

import kotlinx.coroutines.flow.MutableStateFlow

/** Follows whether a purchase flow runs (kind 0: the credits screen). */
class PurchaseStateCallback(private val kind: Int) {
    fun onState(running: Boolean) {
        purchasing.value = running
    }

    companion object {
        val purchasing = MutableStateFlow(false)
    }
}
