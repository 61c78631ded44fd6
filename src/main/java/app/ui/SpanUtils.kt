package app.ui

import android.graphics.Shader
import android.widget.TextView

object SpanUtils {
    /** Shows [text] in [view], drawn with [gradient]. */
    fun applyGradient(view: TextView, text: CharSequence, gradient: Shader) {
        view.text = text
        view.paint.shader = gradient
        view.invalidate()
    }
}
