/*
 * Checks that PlayerFactory first returns an ExoPlayerAdapter, that a StopOnErrorListener on it
 * resumes its continuation with MEDIA_PLAYER, and that the factory then returns a
 * MediaPlayerAdapter. PlayerFactory.state is shared static state, so the After hook puts it back
 * to EXO_PLAYER.
 */
package player

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext

/** The factory makes ExoPlayer; after an ExoPlayer error the app falls back to MediaPlayer. */
@RunWith(RobolectricTestRunner::class)
class PlayerFactoryTest {
    @After
    fun reset() { PlayerFactory.state = PlayerType.EXO_PLAYER }

    @Test
    fun exoPlayerFirstThenMediaPlayerAfterItsError() {
        val context = RuntimeEnvironment.getApplication()
        val exo = PlayerFactory.create(context)
        assertTrue(exo is ExoPlayerAdapter)
        var answer: PlayerType? = null
        // The continuation only records the value it is resumed with, so answer holds the player
        // type the listener hands back; a failure result leaves it null.
        StopOnErrorListener(exo as ExoPlayerAdapter, Continuation(EmptyCoroutineContext) { answer = it.getOrNull() }).onError()
        assertEquals(PlayerType.MEDIA_PLAYER, answer)
        assertTrue(PlayerFactory.create(context) is MediaPlayerAdapter)
    }
}
