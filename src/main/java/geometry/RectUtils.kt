package geometry

import android.graphics.Rect
import android.graphics.RectF
import kotlin.math.min

/** Rect helpers for previews fitted to an aspect ratio. */
object RectUtils {
    /** The largest rect of [aspect]'s ratio centred in a [width] x [height] area. */
    fun toScaledRectF(aspect: Rect, width: Float, height: Float): RectF {
        val scale = min(width / aspect.width(), height / aspect.height())
        val w = aspect.width() * scale
        val h = aspect.height() * scale
        return RectF((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2)
    }
}
