/*
 * Builds an anti-aliased, round-capped stroke Paint whose width and blur are derived from size,
 * hardness and scale. Each of these setters recomputes the derived values, so the final Paint
 * reflects all of them whatever order they are assigned in. mode swaps the transfer mode between
 * CLEAR for erasing and SRC for drawing. Instances can be seeded from a StrokeData or copied with
 * clone.
 */
package app.brush

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.graphics.BlurMaskFilter
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import app.removebg.studio.ShapeType
import app.AppContext

@Suppress("MemberVisibilityCanBePrivate")
class BrushPaint(data: StrokeData?) : Paint(), Cloneable {

    /**
     * Size is a percentage of defaultSize, then scaled; for example, size 50 at scale 2 gives a
     * strokeWidth equal to defaultSize.
     */
    var size: Int = 0
        set(value) {
            field = value
            strokeWidth = value / 100f * defaultSize * scale
            updateBlur()
        }

    var hardness: Int = 0
        set(value) {
            field = value
            updateBlur()
        }

    var scale: Float = 1f
        set(value) {
            field = value
            strokeWidth = size / 100f * defaultSize * scale
            updateBlur()
        }

    var mode: ShapeType.BrushMode = ShapeType.BrushMode.DRAW
        set(value) {
            field = value
            xfermode = if (value == ShapeType.BrushMode.ERASE) PorterDuffXfermode(
                PorterDuff.Mode.CLEAR
            ) else PorterDuffXfermode(PorterDuff.Mode.SRC)
        }

    init {
        isAntiAlias = true
        style = Style.STROKE
        strokeCap = Cap.ROUND
        strokeJoin = Join.ROUND
        data?.let {
            scale = it.scale
            size = it.size
            hardness = it.hardness
            mode = it.mode
        }
    }

    /**
     * Only hardness 1 to 99 blurs; 0, 100 or any other value clears the filter. With width 40 and
     * hardness 50, radius 20 gives blur 10. A non-positive width returns before the assignment,
     * leaving the previous filter in place.
     */
    fun updateBlur() {
        maskFilter = if (hardness in 1..99) {
            if (strokeWidth <= 0) {
                return
            }
            val radius = strokeWidth / 2f
            val filterRadius: Float = (1 - hardness / 100f) * radius
            BlurMaskFilter(filterRadius, BlurMaskFilter.Blur.NORMAL)
        } else {
            null
        }
    }

    /**
     * Only the four brush properties are copied; any other Paint state set on this instance, such
     * as colour, takes the constructor defaults in the copy.
     */
    public override fun clone(): BrushPaint {
        val copy = BrushPaint(null)
        copy.scale = scale
        copy.size = size
        copy.hardness = hardness
        copy.mode = mode
        return copy
    }

    companion object {
        /**
         * getDimension yields pixels; AppContext.context must be set before this class is first
         * used.
         */
        val defaultSize = AppContext.context.resources.getDimension(R.dimen.dp_88)
    }
}
