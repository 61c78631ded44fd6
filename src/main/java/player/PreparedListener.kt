/*
 * Starts MediaPlayer playback as soon as preparation finishes, then tells every registered
 * listener that the player is prepared.
 */
package player

import android.media.MediaPlayer

import strings.StringDecoder

class PreparedListener(
        private val owner: MediaPlayerAdapter,
        private val callback: (() -> Unit)?
) : MediaPlayer.OnPreparedListener {
    private val autoStart = true

    override fun onPrepared(player: MediaPlayer?) {
        owner.log(StringDecoder.decode("", ""))
        if (autoStart) {
            // Playback starts before listeners are notified.
            player!!.start()
        }

        owner.listeners.forEach { it.onPrepared() }

        if (!autoStart) {
            callback?.invoke()
        }
    }
}
