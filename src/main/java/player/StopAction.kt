/*
 * Releases the ExoPlayer adapter, records ExoPlayer as the backend type and resumes the waiting
 * coroutine with that type.
 */
package player

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class StopAction(
        private val adapter: ExoPlayerAdapter,
        private val continuation: Continuation<PlayerType>
) : Function0<Unit> {
    override fun invoke() {
        adapter.release()
        PlayerFactory.state = PlayerType.EXO_PLAYER
        continuation.resume(PlayerFactory.getState())
    }
}
