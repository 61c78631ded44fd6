package clip

import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode

/** Rounded clipping by clearing the corners of an offscreen layer (used where canvas clipPath is not anti-aliased). */
object ClipHelper {
    private val path = Path()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }

    fun useLayerClip() = true
    fun layerClipPath(): Path? = path
    fun layerClipPaint(): Paint? = paint
}
