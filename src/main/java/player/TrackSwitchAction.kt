/*
 * Tells every listener the current playlist index once MediaPlayer starts rendering video for the
 * newly loaded track.
 */
package player

import kotlin.jvm.internal.Ref

class TrackSwitchAction(
        private val owner: MediaPlayerAdapter,
        private val index: Ref.IntRef
) : Function0<Unit> {
    override fun invoke() {
        owner.listeners.forEach { it.onIndexChanged(index.element) }
    }
}
