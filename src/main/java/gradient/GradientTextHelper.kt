package gradient

import android.graphics.LinearGradient
import android.graphics.Shader
import android.widget.TextView

/** Sets a text drawn with a horizontal gradient of [colors]. */
object GradientTextHelper {
    fun setGradientText(view: TextView, text: CharSequence, colors: IntArray) {
        view.text = text
        val width = view.paint.measureText(text.toString())
        view.paint.shader = LinearGradient(0f, 0f, width, 0f, colors, null, Shader.TileMode.CLAMP)
    }
}
