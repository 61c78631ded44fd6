/*
 * Plays one video into this TextureView. The URI and loop flag are set first, and attachPlayer
 * stores the backend and callback. start hands the surface and the source to the backend, so
 * whichever comes last, attachPlayer or onSurfaceTextureAvailable, begins playback.
 */
package ai.photoeditor.retouch.enhance.photo.generator.utils.player

import android.content.Context
import android.graphics.SurfaceTexture
import android.net.Uri
import android.util.AttributeSet
import android.view.TextureView
import player.PlayerBackend

/** Shows a video: the attached player draws into this view's surface once it is available. */
class VideoTextureView(context: Context, attrs: AttributeSet?) : TextureView(context, attrs), TextureView.SurfaceTextureListener {
    private var uri: Uri? = null
    private var looping = false
    private var player: PlayerBackend? = null
    private var onStart: (() -> Unit)? = null

    init {
        surfaceTextureListener = this
    }

    fun setVideoUri(path: String, headers: Map<String, String>?) {
        uri = Uri.parse(path)
    }

    fun setLooper(loop: Boolean) {
        looping = loop
    }

    /** Plays the video through [player]; [onStart] runs when its first frame is ready. */
    fun attachPlayer(player: PlayerBackend, onStart: () -> Unit) {
        this.player = player
        this.onStart = onStart
        // If the surface is not ready yet, nothing happens here, and onSurfaceTextureAvailable
        // calls start later.
        surfaceTexture?.let { start(it) }
    }

    private fun start(texture: SurfaceTexture) {
        // Returns quietly until both a player and a URI are set; setVideoUri does not start
        // playback itself, so it must come before the player and surface meet.
        val player = player ?: return
        val uri = uri ?: return
        player.setSurfaceTexture(texture)
        player.setSources(arrayListOf(uri))
        player.setShuffleEnabled(looping)
        player.prepare(onStart ?: {})
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) = start(surface)
    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) = Unit
    /**
     * Returning true lets the view release the surface texture itself.
     */
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture) = true
    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) = Unit
}
