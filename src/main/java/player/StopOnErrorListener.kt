/*
 * On an ExoPlayer error, releases the adapter, switches the factory to MediaPlayer and resumes the
 * waiting coroutine with that type, while ignoring all other events.
 */
package player

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class StopOnErrorListener(
        private val adapter: ExoPlayerAdapter,
        private val continuation: Continuation<PlayerType>
) : PlayerListener {
    override fun onCompletion() { }
    override fun onPrepared() { }
    override fun onIndexChanged(index: Int) { }

    override fun onError() {
        adapter.release()
        PlayerFactory.state = PlayerType.MEDIA_PLAYER
        continuation.resume(PlayerFactory.getState())
    }
}
