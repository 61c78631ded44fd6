/*
 * Loads the next playlist URI into MediaPlayer on each call, and does nothing once the last track
 * is reached.
 */
package player

import android.net.Uri

import kotlin.jvm.internal.Ref

class PlaylistAdvancer(
        private val index: Ref.IntRef,
        private val uris: List<Uri>,
        private val owner: MediaPlayerAdapter
) : Function0<Unit> {
    override fun invoke() {
        if (index.element < uris.size - 1) {
            index.element += 1
            // Resetting first puts MediaPlayer back in its idle state, where setDataSource is
            // allowed.
            owner.clearSources()
            owner.player.setDataSource(owner.context, uris[index.element])
            owner.prepare(TrackSwitchAction(owner, index))
        }
    }
}
