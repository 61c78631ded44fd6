/*
 * Defines the operations every playback backend implements and holds the listener list that each
 * backend notifies of errors, completion, preparation and track changes.
 */
package player

import android.graphics.SurfaceTexture
import android.net.Uri

import java.io.IOException
import java.util.ArrayList

abstract class PlayerBackend {
    val listeners = mutableListOf<PlayerListener>()

    @Throws(IOException::class)
    abstract fun setSources(uris: ArrayList<Uri>)
    abstract fun setSurfaceTexture(surfaceTexture: SurfaceTexture)
    abstract fun setShuffleEnabled(shuffleEnabled: Boolean)
    abstract fun prepare(startPlayback: () -> Unit)
    abstract fun play()
    abstract fun pause()
    abstract fun release()
    abstract fun clearSources()
}
