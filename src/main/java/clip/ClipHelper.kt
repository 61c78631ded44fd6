package clip

import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode

/** Rounded-corner clipping by clearing the corners of an offscreen layer (a clip path's edges are rough). */
object ClipHelper {
    private val path = Path()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }

    fun useLayerClip() = true

    /** The corner mask, under the names its two callers use. */
    fun maskPath(): Path? = path
    fun maskPaint(): Paint? = paint
    fun layerClipPath(): Path? = path
    fun layerClipPaint(): Paint? = paint
}
