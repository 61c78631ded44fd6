/*
 * Implements the player backend on Android's MediaPlayer, whose listener objects report events
 * back through this adapter's listeners list and log method. With more than one URI it plays the
 * first and installs a PlaylistAdvancer, which the completion listener calls to load each
 * following track.
 */
package player

import android.content.Context
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.net.Uri
import android.view.Surface

import strings.StringDecoder

import logging.Logger

import java.io.IOException
import java.util.ArrayList

import kotlin.jvm.internal.Ref

class MediaPlayerAdapter(val context: Context) : PlayerBackend() {
    val player = MediaPlayer()
    var advancer: (() -> Unit)? = null

    init {
        player.setOnErrorListener(ErrorListener(this))
        player.setOnCompletionListener(CompletionListener(this))
    }

    @Throws(IOException::class)
    override fun setSources(uris: ArrayList<Uri>) {
        // An empty list falls to the else branch and fails with an IndexOutOfBoundsException on
        // uris[0].
        if (uris.size == 1) {
            advancer = null
            player.setDataSource(context, uris[0])
        } else {
            // The index starts at 0 and is shared with the advancer, which increments it as tracks
            // finish.
            val index = Ref.IntRef()
            advancer = PlaylistAdvancer(index, uris, this)
            player.setDataSource(context, uris[index.element])
        }
    }

    override fun setSurfaceTexture(surfaceTexture: SurfaceTexture) {
        player.setSurface(Surface(surfaceTexture))
    }

    override fun setShuffleEnabled(shuffleEnabled: Boolean) {
        player.setLooping(shuffleEnabled)
    }

    override fun prepare(startPlayback: () -> Unit) {
        player.setOnPreparedListener(PreparedListener(this, startPlayback))
        player.setOnInfoListener(InfoListener(startPlayback, this))

        // prepareAsync needs a data source already set, so setSources must be called first.
        player.prepareAsync()
    }

    override fun play() {
        player.start()
    }

    override fun pause() {
        player.pause()
    }

    override fun release() {
        log(StringDecoder.decode("", ""))
        player.stop()
        player.release()
    }

    override fun clearSources() {
        player.stop()
        player.reset()
    }

    fun log(s: String) = Logger.getInstance().log(StringDecoder.decode("", "") + s)
}
