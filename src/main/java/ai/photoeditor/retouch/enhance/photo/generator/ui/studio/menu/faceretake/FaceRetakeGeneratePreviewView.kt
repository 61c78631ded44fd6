/*
 * Draws a bitmap fitted into the view and darkens it with a translucent mask, clipped to a display
 * rectangle. Callers set bitmap and, optionally, aspectRect, then call updateMatrix. onSizeChanged
 * also calls it after storing the view bounds in scopeRectF. updateMatrix builds one matrix that
 * centers and uniformly scales either the whole bitmap or the aspect region to fit the view. It
 * also derives displayRect, which onDraw uses both as the clip and as the area the mask fills.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.faceretake

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import geometry.RectUtils
import kotlin.math.max
import kotlin.math.min

class FaceRetakeGeneratePreviewView constructor(
    context: Context,
    attrs: AttributeSet?,
) : View(context, attrs, 0) {

    /**
     * Changing bitmap or aspectRect has no visible effect until updateMatrix runs.
     */
    var bitmap: Bitmap? = null
    /**
     * Region of the bitmap to fit, converted by RectUtils.toScaledRectF against the bitmap size.
     * When null, the whole bitmap is fitted.
     */
    var aspectRect: Rect? = null
    private val contentRectF = RectF()
    /**
     * Holds the view bounds. It stays empty until the first onSizeChanged, so an earlier
     * updateMatrix call computes a scale of zero.
     */
    private val scopeRectF = RectF()
    private val matrix = Matrix()
    private val mappedRect = RectF()
    private val displayRect = Rect()
    private val maskPaint = Paint().apply {
        color = ContextCompat.getColor(context, R.color.color_black_70p)
        style = Paint.Style.FILL
    }

    fun updateMatrix() {
        val bitmap = bitmap ?: return
        contentRectF.set(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
        val aspectRect = aspectRect
        if (aspectRect == null) {
            // Moves the bitmap center onto the view center, then scales about that point by the
            // smaller ratio. For example, a 2000x1000 bitmap in a 1000x1000 view gets a
            // translation of (-500, 0) and a scale of 0.5, which maps it to (0, 250, 1000, 750).
            matrix.setTranslate(scopeRectF.centerX() - contentRectF.centerX(), scopeRectF.centerY() - contentRectF.centerY())
            val scale = min(scopeRectF.width() / contentRectF.width(), scopeRectF.height() / contentRectF.height())
            matrix.postScale(scale, scale, scopeRectF.centerX(), scopeRectF.centerY())
            matrix.mapRect(mappedRect, contentRectF)
            displayRect.set(mappedRect.left.toInt(), mappedRect.top.toInt(), mappedRect.right.toInt(), mappedRect.bottom.toInt())
        } else {
            val aspectRectF = RectUtils.toScaledRectF(aspectRect, contentRectF.width(), contentRectF.height())
            // Same fit as above, but for the aspect region, so that region fills the view while
            // the rest of the bitmap may extend past the view.
            matrix.setTranslate(scopeRectF.centerX() - aspectRectF.centerX(), scopeRectF.centerY() - aspectRectF.centerY())
            val scale = min(scopeRectF.width() / aspectRectF.width(), scopeRectF.height() / aspectRectF.height())
            matrix.postScale(scale, scale, scopeRectF.centerX(), scopeRectF.centerY())
            matrix.mapRect(mappedRect, contentRectF)
            // Symmetric inset so the visible area stays centered in the view
            val maskLeft = max(max(mappedRect.left, scopeRectF.right - mappedRect.right), 0f).toInt()
            val maskTop = max(max(mappedRect.top, scopeRectF.bottom - mappedRect.bottom), 0f).toInt()
            // Each inset is the larger of the two opposite gaps, clamped at zero. For example, in
            // a 1000-wide view with a mapped left of 100 and right of 800, the gaps are 100 and
            // 200, so the rectangle spans 200 to 800.
            displayRect.set(
                maskLeft,
                maskTop,
                scopeRectF.right.toInt() - maskLeft,
                scopeRectF.bottom.toInt() - maskTop,
            )
        }
        // postInvalidate lets updateMatrix be called off the UI thread.
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val bitmap = bitmap ?: return
        // Restoring in finally keeps the clip from leaking into later drawing, even if drawing
        // throws.
        val saveCount = canvas.save()
        canvas.clipRect(displayRect)
        try {
            canvas.drawBitmap(bitmap, matrix, null)
            // The mask fills the same rectangle as the clip, so the whole visible bitmap is
            // dimmed.
            canvas.drawRect(displayRect, maskPaint)
        } finally {
            canvas.restoreToCount(saveCount)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        scopeRectF.set(0f, 0f, w.toFloat(), h.toFloat())
        updateMatrix()
    }
}
