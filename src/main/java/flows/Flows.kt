package flows

import balance.CreditsBalanceRepository
import config.RemindConfig
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/** The remind line's counts, read from the credits balance that the server answers. */
object Flows {
    val configFlow: StateFlow<RemindConfig> = CreditsBalanceRepository.state
        .map { RemindConfig(it?.balance ?: 0, it?.freeCount ?: 0) }
        .stateIn(MainScope(), SharingStarted.Eagerly, RemindConfig(0, 0))

    /** Asks the server for the balance again. */
    suspend fun refresh() = CreditsBalanceRepository.refresh(false)
}
