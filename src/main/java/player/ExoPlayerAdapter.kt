/*
 * Implements the player backend on ExoPlayer, turning the list of URIs into media items and
 * translating ExoPlayer's callbacks into the shared PlayerListener events. A single
 * Player.Listener registered at construction routes errors, the ready and ended states and item
 * transitions to every registered listener. prepare stores a one-shot callback that the listener
 * runs on the next ready state, before listeners hear onPrepared. play and pause only toggle
 * playWhenReady.
 */
package player

import android.content.Context
import android.graphics.SurfaceTexture
import android.net.Uri
import android.view.Surface

import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

import java.util.ArrayList

import logging.Logger

import strings.StringDecoder

class ExoPlayerAdapter(context: Context) : PlayerBackend() {
    val exoPlayer: ExoPlayer

    /**
     * Held only until the next STATE_READY and then cleared, so later ready states after buffering
     * or seeking do not run it again.
     */
    var prepareCallback: (() -> Unit)? = null

    init {
        val builder = ExoPlayer.Builder(context)
        exoPlayer = builder.build()

        exoPlayer.addListener(object : Player.Listener {
            override fun onPlayerError(error: PlaybackException) {
                log(StringDecoder.decode("", "") + error)
                listeners.forEach { it.onError() }
            }

            override fun onPlaybackStateChanged(playbackState: Int) {
                log(StringDecoder.decode("", "") + playbackState)
                when(playbackState) {
                    Player.STATE_READY -> {
                        log(StringDecoder.decode("", ""))
                        prepareCallback?.invoke()
                        prepareCallback = null

                        listeners.forEach { it.onPrepared() }
                    }
                    Player.STATE_ENDED -> {
                        log(StringDecoder.decode("", ""))
                        listeners.forEach { it.onCompletion() }
                    }
                }
            }

            override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
                log(StringDecoder.decode("", "") + reason)
                // The argument passed on is ExoPlayer's transition reason code.
                listeners.forEach { it.onIndexChanged(reason) }
            }
        })
    }

    override fun setSources(uris: ArrayList<Uri>) {
        val mediaItems = uris.map {
            val itemBuilder = MediaItem.Builder()
            itemBuilder.setUri(it)
            itemBuilder.build()
        }

        // Replaces the current playlist with the new sources
        exoPlayer.setMediaItems(mediaItems)
    }

    override fun setSurfaceTexture(surfaceTexture: SurfaceTexture) {
        val surface = Surface(surfaceTexture)
        exoPlayer.setVideoSurface(surface)
    }

    override fun setShuffleEnabled(shuffleEnabled: Boolean) {
        val repeatMode = if (shuffleEnabled) Player.REPEAT_MODE_ONE else Player.REPEAT_MODE_OFF
        if (exoPlayer.repeatMode != repeatMode) {
            exoPlayer.repeatMode = repeatMode
        }
    }

    override fun prepare(startPlayback: () -> Unit) {
        prepareCallback = startPlayback

        // Setting playWhenReady first means playback begins on its own once the player reaches the
        // ready state.
        exoPlayer.playWhenReady = true
        // Only an idle player has to be moved into buffering
        if (exoPlayer.playbackState == Player.STATE_IDLE) {
            exoPlayer.prepare()
        }
    }

    override fun play() {
        exoPlayer.playWhenReady = true
    }

    override fun pause() {
        exoPlayer.playWhenReady = false
    }

    override fun release() {
        // After release this ExoPlayer instance cannot be used again, so a new adapter is needed.
        exoPlayer.release()
    }

    override fun clearSources() {
        // Stopping before clearing the items returns the player to the idle state, so a later
        // prepare call runs exoPlayer.prepare again.
        exoPlayer.stop()
        exoPlayer.clearMediaItems()
    }

    private fun log(s: String) = Logger.getInstance().log(StringDecoder.decode("", "") + s)
}
