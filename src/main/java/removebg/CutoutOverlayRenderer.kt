/*
 * Draws cut-out sticker overlays and a delete icon onto a Canvas. drawOverlay picks a look from
 * the sticker's strokeKey.style, sets up two shared Paint objects, and passes one of the sticker's
 * contour lists to drawContours. drawContours turns each point list into a Path and gives it to a
 * callback that paints it. Widths and the corner radius are divided by zoom, so they keep the same
 * on-screen size as the canvas scales. The paints live on the object, so any setting one call does
 * not overwrite carries into the next call.
 */
package removebg

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.matting.ContourPoint
import android.graphics.Canvas
import android.graphics.CornerPathEffect
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.Drawable
import app.brush.StickerItem
import app.AppContext

object CutoutOverlayRenderer {

    /**
     * All resource-based fields read AppContext.context when the object first loads, so that
     * context must be set before any member is touched.
     */
    @JvmField
    val icon: Drawable? =
        androidx.core.content.ContextCompat.getDrawable(
            AppContext.context,
            R.drawable.ic_cutout_delete
        )
    @JvmField
    val iconSize = AppContext.context.resources.getDimension(R.dimen.dp_28)
    @JvmField
    val iconOffset =
        AppContext.context.resources.getDimension(R.dimen.dp_6)
    @JvmField
    val strokePaint =
        Paint().apply {
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
            isAntiAlias = true
            isDither = true
            style = Paint.Style.STROKE
        }

    @JvmField
    val fillPaint =
        Paint().apply {
            strokeCap = Paint.Cap.ROUND
            style = Paint.Style.FILL
            isAntiAlias = true
            isDither = true
        }

    /**
     * An empty contour still gives an empty Path to onPath, and a single point gives only a
     * moveTo.
     */
    fun drawContours(
        contours: List<List<ContourPoint>>,
        onPath: (Path) -> Unit
    ) {
        contours.forEach {
            val path = Path()
            it.forEachIndexed { index, point ->
                if (index == 0) {
                    path.moveTo(point.x, point.y)
                } else {
                    path.lineTo(point.x, point.y)
                }
            }
            // Only contours with three or more points are closed back to their first point, which
            // avoids doubling back over a two-point segment.
            if (it.size > 2) {
                path.lineTo(it[0].x, it[0].y)
            }
            onPath(path)
        }
    }

    @JvmField
    val scale = AppContext.context.resources.getDimension(R.dimen.dp_8) / 50f
    fun drawOverlay(
        it: StickerItem,
        canvas: Canvas,
        zoom: Float
    ) {
        // Worked example: hardness 25, zoom 2 and scale 0.4 give a width of 5.
        val width = it.strokeKey.hardness / zoom * scale

        // Color and corner radius are reset on every call because the paints are shared.
        strokePaint.apply {
            color = it.strokeKey.size
            pathEffect = CornerPathEffect(10f / zoom)
        }
        fillPaint.apply {
            color = it.strokeKey.size
        }
        when (it.strokeKey.style) {
            StickerItem.StickerType.Contours -> {
                strokePaint.apply {
                    strokeWidth = width * 1.3f
                }
                drawContours(it.strokeContours) {
                    canvas.drawPath(it, strokePaint)
                }
            }

            StickerItem.StickerType.Shear -> {
                strokePaint.strokeWidth = width * 1.35f
                // The dashes are 2.7×width long with gaps of 2.97×width, and width/4 sets the
                // phase; with width 5 that is 13.5 on, 14.85 off and a phase of 1.25.
                strokePaint.pathEffect = DashPathEffect(
                    floatArrayOf(
                        2.0f * width * 1.35f,
                        2.2f * width * 1.35f
                    ),
                    width / 4
                )
                drawContours(it.strokeContours) {
                    canvas.drawPath(it, strokePaint)
                }
            }

            StickerItem.StickerType.Fill -> {
                strokePaint.strokeWidth = width * 2.4f
                drawContours(it.thickContours) {
                    canvas.drawPath(it, strokePaint)
                }
            }

            StickerItem.StickerType.Both -> {
                strokePaint.apply {
                    strokeWidth = width
                }
                // save and restore keep the horizontal shift by width from affecting later drawing
                // on this canvas.
                canvas.save()
                canvas.translate(width, 0f)
                drawContours(it.thickContours) {
                    canvas.drawPath(it, fillPaint)
                    canvas.drawPath(it, strokePaint)
                }
                canvas.restore()
            }

            StickerItem.StickerType.Outline -> {
                strokePaint.apply {
                    strokeWidth = width * .5f
                    // Only this branch clears the path effect, so the other branches keep the
                    // corner effect or the dash set above.
                    pathEffect = null
                }
                drawContours(it.outlineContours) {
                    canvas.drawPath(it, fillPaint)
                    canvas.drawPath(it, strokePaint)
                }
            }
        }
    }

    fun drawIcon(canvas: Canvas, x: Float, y: Float) {
        icon?.apply {
            // The icon is a square of iconSize whose bottom-left corner is at (x − iconOffset, y +
            // iconOffset); coordinates are cut to whole pixels.
            setBounds(
                x.toInt() - iconOffset.toInt(),
                (y.toInt() + iconOffset - iconSize).toInt(),
                (x.toInt() - iconOffset + iconSize).toInt(),
                y.toInt() + iconOffset.toInt()
            )
            draw(canvas)
        }
    }
}
