package popup

import android.widget.Toast

/** A short message with an icon, shown until it is dismissed or times out. */
class IconMessage(private val toast: Toast) {
    fun dismiss() = toast.cancel()
}

/** A tip bubble over a screen's view. */
class TipPopup
