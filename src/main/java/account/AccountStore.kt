package account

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

    /** The balance a server response carries, if any. */
    fun fromResponse(response: AccountSnapshot?): AccountSnapshot? = response
}
