/*
 * Draws one frame of a wipe between two bitmaps, with an optional third bitmap pinned to the
 * bottom. draw splits progress into 0.2-wide segments that place a vertical separator. The second
 * bitmap fills the area left of the separator and the first fills the area right of it, each
 * zoomed opposite to the other, and a white line marks the seam. One clip rectangle and one matrix
 * are reused for every region, so each is reset before use.
 */
package app.animation.cover

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.view.animation.DecelerateInterpolator
import androidx.core.graphics.withClip
import anim.AnimRenderer
import kotlin.math.min
import util.LazyFactory

class CoverAnimRenderer : AnimRenderer {
    private val clipRect: Lazy<RectF> = LazyFactory.create(RectFFactory)

    private val whitePaint: Lazy<Paint> = LazyFactory.create(WhitePaintFactory)

    private val bitmapPaint: Lazy<Paint> = LazyFactory.create(BitmapPaintFactory)

    private val matrix = Matrix()

    private val maxScale = 1.15f

    private val strokeRatio = 0.008f

    private val stepOvershoot = 0.05f
    private val interpolator = DecelerateInterpolator(0.6f)
    private val segmentFraction = 0.2f

    override fun computeSize(type: Int, width: Int, height: Int, sourceWidth: Int, sourceHeight: Int): Pair<Int, Int> =
        when (type) {
            // Type 2 keeps the width and follows the source aspect ratio: width 1080 with a
            // 1000x1500 source gives height 1620.
            2 -> width to ((width * sourceHeight).toFloat() / sourceWidth).toInt()
            else -> width to height
        }

    override fun draw(canvas: Canvas, progress: Float, bitmapList: List<Bitmap>) {
        // With fewer than two bitmaps nothing is drawn; the third bitmap is optional.
        if (bitmapList.size < 2) return
        val bitmap1 = bitmapList[0]
        val bitmap2 = bitmapList[1]
        val bitmap3 = bitmapList.getOrNull(2)

        val segmentIndex = (progress / segmentFraction).toInt()
        // Past the fourth segment the segment start is capped at 0.6, so localProgress keeps
        // growing: progress 1.0 gives (1 - 0.6) / 0.2 = 2.
        val localProgress = (progress - segmentFraction * min(segmentIndex, 3)) / segmentFraction
        // Segment 0 slides the separator from the right edge to the left edge. Segment 1 holds it
        // at 0, and segment 2 eases it out to 0.95. Later segments move it linearly by 0.1 per
        // segment width, reaching 1.15 at progress 1.0, which is past the right edge.
        val slideRatio = when (segmentIndex) {
            0 -> 1f - interpolator.getInterpolation(localProgress)
            1 -> 0f
            2 -> (1f - stepOvershoot - 0f) * interpolator.getInterpolation(localProgress)
            else -> (1f - stepOvershoot) + (stepOvershoot + 1f - (1f - stepOvershoot)) * localProgress
        }
        val separatorX = canvas.width * slideRatio
        val clampedSeparatorRatio = slideRatio.coerceIn(0f, 1f)
        // Clamping keeps the zoom in range once the separator leaves the canvas. Ratio 1 puts the
        // left image at zoom 1.0 and the right image at 1.15; ratio 0 gives the reverse.
        val scaleOffset = (maxScale - 1f) * clampedSeparatorRatio

        getClipRect().set(0f, 0f, separatorX, canvas.height.toFloat())
        canvas.withClip(getClipRect()) {
            val fitScale = canvas.width.toFloat() / bitmap2.width
            // setScale resets the shared matrix, fitting the bitmap width to the canvas before
            // zooming about the canvas center.
            matrix.setScale(fitScale, fitScale, 0f, 0f)
            val zoom = maxScale - scaleOffset
            matrix.postScale(zoom, zoom, canvas.width / 2f, canvas.height / 2f)
            canvas.drawBitmap(bitmap2, matrix, bitmapPaint.value)
        }

        getClipRect().set(separatorX, 0f, canvas.width.toFloat(), canvas.height.toFloat())
        canvas.withClip(getClipRect()) {
            val fitScale = canvas.width.toFloat() / bitmap1.width
            matrix.setScale(fitScale, fitScale, 0f, 0f)
            val zoom = scaleOffset + 1f
            matrix.postScale(zoom, zoom, canvas.width / 2f, canvas.height / 2f)
            canvas.drawBitmap(bitmap1, matrix, bitmapPaint.value)
        }

        whitePaint.value.apply {
            strokeWidth = canvas.width * strokeRatio
            // Shifting by half the stroke puts the line's right edge on the separator; at canvas
            // width 1080 the stroke is 8.64 px.
            canvas.drawLine(separatorX - strokeWidth / 2f, 0f, separatorX - strokeWidth / 2f, R.attr.height.toFloat(), this)
        }

        if (bitmap3 != null) {
            // Spans the full width at the bottom, with its height scaled to keep the third
            // bitmap's aspect ratio.
            getClipRect().set(0f, canvas.height - canvas.width.toFloat() * bitmap3.height / bitmap3.width, canvas.width.toFloat(), canvas.height.toFloat())
            canvas.drawBitmap(bitmap3, null, getClipRect(), bitmapPaint.value)
        }
    }

    /**
     * The same RectF comes back on every call, so each set overwrites the previous region.
     */
    fun getClipRect(): RectF = clipRect.value

    object RectFFactory : Function0<RectF> {
        override fun invoke(): RectF = RectF()
    }

    object WhitePaintFactory : Function0<Paint> {
        override fun invoke(): Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
        }
    }

    /**
     * Filtering and dithering smooth the bitmaps when the matrix scales them.
     */
    object BitmapPaintFactory : Function0<Paint> {
        override fun invoke(): Paint = run {
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                isFilterBitmap = true
                isDither = true
            }
        }
    }
}
