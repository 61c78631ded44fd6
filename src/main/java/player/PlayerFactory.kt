/*
 * Chooses which backend to build from a shared, mutable player type that defaults to ExoPlayer.
 */
package player

import android.content.Context

import strings.StringDecoder

import logging.Logger

object PlayerFactory {
    @JvmField
    var state = PlayerType.EXO_PLAYER

    /**
     * Any type other than MEDIA_PLAYER yields the ExoPlayer backend.
     */
    fun create(context: Context) = if (getState() == PlayerType.MEDIA_PLAYER) {
        MediaPlayerAdapter(context)
    } else {
        ExoPlayerAdapter(context)
    }

    fun getState() = state.apply { Logger.getInstance().log(StringDecoder.decode("", "") + state) }
}
