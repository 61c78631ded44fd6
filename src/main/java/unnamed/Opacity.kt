package unnamed

import androidx.core.graphics.ColorUtils

/** [color] with its alpha set to [opacity] (0..1). */
fun withOpacity(opacity: Float, color: Int): Int = ColorUtils.setAlphaComponent(color, (opacity.coerceIn(0f, 1f) * 255).toInt())
