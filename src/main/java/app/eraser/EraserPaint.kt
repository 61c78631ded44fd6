/*
 * Builds a round-capped, anti-aliased Paint in the eraser brush colour for one stroke mode. The
 * mode chooses both the fill style and the blend mode.
 */
package app.eraser

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.net.Uri
import app.AppContext

/** The paint of one eraser stroke: [mode] 0 brush, 1 erase, 2 closed ring, 3 restore from [uri]. */
class EraserPaint(val mode: Int, val width: Float = 0f, val uri: Uri? = null) {
    fun toPaint(): Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = AppContext.context.getColor(R.color.color_eraser_brush)
        strokeWidth = width
        // Only mode 2 fills the shape; every other mode strokes the path at the given width.
        style = if (mode == 2) Paint.Style.FILL else Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        // Mode 1 clears pixels and mode 3 draws beneath what is already there. Modes 0, 2 and any
        // other value replace the pixels.
        xfermode = PorterDuffXfermode(
            when (mode) {
                1 -> PorterDuff.Mode.CLEAR
                3 -> PorterDuff.Mode.DST_OVER
                else -> PorterDuff.Mode.SRC
            }
        )
    }
}
