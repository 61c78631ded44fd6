package account

import api.CreditsApi
import session.Session
import java.io.Serializable

/** The user's credit balance at one moment. */
data class AccountSnapshot(val credits: Int) : Serializable

/** The user's credit balance as the AI server last reported it. */
object AccountStore {
    var snapshot: AccountSnapshot? = null
        private set

    /** Replaces the balance with [snapshot] when a response carried one. */
    fun apply(snapshot: AccountSnapshot?) {
        if (snapshot != null) this.snapshot = snapshot
    }

    /** Asks the server for the user's balance (the credits API) and keeps it. */
    suspend fun refresh() = apply(AccountSnapshot(CreditsApi.fetchBalance(Session.id()).balance))

    /** The balance a server response carries, if any. */
    fun fromResponse(response: AccountSnapshot?): AccountSnapshot? = response
}
