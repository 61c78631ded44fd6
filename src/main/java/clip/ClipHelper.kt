package clip

import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode

/** Rounded-corner clipping through a layer: the mask path (outside of the shape) is cleared by the mask paint, with smooth edges. */
object ClipHelper {
    private val path = Path()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }

    fun useLayerClip(): Boolean = true

    fun maskPath(): Path? = path

    fun maskPaint(): Paint? = paint
}
