/*
 * Logs MediaPlayer error codes and notifies every registered listener of the failure.
 */
package player

import android.media.MediaPlayer

import strings.StringDecoder

class ErrorListener(
        private val owner: MediaPlayerAdapter
) : MediaPlayer.OnErrorListener {
    override fun onError(player: MediaPlayer?, what: Int, extra: Int): Boolean {
        owner.log(StringDecoder.decode("", "") + player + StringDecoder.decode("", "") + what
                + StringDecoder.decode("", "") + extra)
        owner.listeners.forEach { it.onError() }

        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        return true
    }
}
