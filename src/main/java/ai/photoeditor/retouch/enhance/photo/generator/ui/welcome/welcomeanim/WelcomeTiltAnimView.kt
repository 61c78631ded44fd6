/*
 * Swaps the tilt view's adapter for a new TiltAdapter built from the given animation flag, so
 * switching styles replaces the adapter rather than changing it.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.welcome.welcomeanim

import android.content.Context
import android.util.AttributeSet
import tilt.TiltAdapter
import tilt.TiltView

/**
 * Custom TiltView that delegates style switching to [TiltAdapter].
 */
class WelcomeTiltAnimView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : TiltView(context, attrs, 0) {

    fun setStyle(anim: Boolean) {
        adapter = TiltAdapter(context, anim)
    }
}
