package player

import android.content.Context

/** A screen's player, made by [PlayerFactory] on first use and released with the screen. */
class PlayerHolder(context: Context) {
    private val lazyPlayer = lazy { PlayerFactory.create(context) }
    val player: PlayerBackend by lazyPlayer

    fun release() {
        if (lazyPlayer.isInitialized()) player.release()
    }
}
