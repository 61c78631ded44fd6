/*
 * Wraps the plain PRO label in a frame and pulses it forever, scaling it to 110 % and back around
 * its centre.
 */
package entrance

import android.content.Context
import android.view.animation.Animation
import android.view.animation.ScaleAnimation

/** The animated IAP entrance: the "PRO" label, pulsing; a click runs [onClick]. */
class AnimatedEntranceContent(context: Context, onClick: () -> Unit) : android.widget.FrameLayout(context) {
    init {
        val label = StaticEntranceContent(context, null, onClick)
        addView(label)
        label.startAnimation(
            ScaleAnimation(1f, 1.1f, 1f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
                // Each half of the pulse takes 600 ms, and REVERSE shrinks it back smoothly.
                duration = 600
                repeatMode = Animation.REVERSE
                repeatCount = Animation.INFINITE
            },
        )
    }
}
