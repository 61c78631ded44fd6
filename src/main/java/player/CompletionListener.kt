/*
 * Relays MediaPlayer playback completion to every registered listener, then lets the adapter's
 * playlist advancer, if any, load the next track.
 */
package player

import android.media.MediaPlayer

import strings.StringDecoder

class CompletionListener(
        private val owner: MediaPlayerAdapter
) : MediaPlayer.OnCompletionListener {
    override fun onCompletion(player: MediaPlayer?) {
        owner.listeners.forEach {
            owner.log(StringDecoder.decode("", ""))
            it.onCompletion()
        }

        owner.advancer?.invoke()
    }
}
