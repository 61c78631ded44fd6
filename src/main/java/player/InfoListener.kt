package player

import android.media.MediaPlayer

class InfoListener(
        private val callback: (() -> Unit)?,
        private val owner: MediaPlayerAdapter
) : MediaPlayer.OnInfoListener {
    override fun onInfo(player: MediaPlayer?, what: Int, extra: Int): Boolean {
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            callback?.invoke()
            owner.player.setOnInfoListener(null)

            return true
        }

        return false
    }
}
