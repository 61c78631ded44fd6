package balance

import api.CreditsApi
import api.CreditsBalance
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import logging.Logger2
import session.Session

/** The user's credits balance from the server at `server_url`; null until it answers. */
object CreditsBalanceRepository {
    val state = MutableStateFlow<CreditsBalance?>(null)

    private var loading = false

    /** Asks the server again (at once when [force], else unless a request runs). */
    fun refresh(force: Boolean) {
        if (loading && !force) return
        loading = true
        MainScope().launch {
            try {
                state.value = CreditsApi.fetchBalance(Session.id())
            } catch (e: Exception) {
                Logger2.logException("", e)
            }
            loading = false
        }
    }
}
