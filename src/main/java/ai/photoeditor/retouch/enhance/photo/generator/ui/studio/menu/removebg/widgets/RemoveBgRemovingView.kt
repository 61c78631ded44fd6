package ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.removebg.widgets

import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import app.sticker.render.AnimationUpdateDispatcher
import app.sticker.render.MirroredDecelerateInterpolator
import app.sticker.render.RestartAnimatorListener

/**
 * The picture while its background is removed: a scan line runs over the original ([removeAnimator],
 * looping) until the cut-out arrives; then one last pass reveals the cut-out and the view is completed
 * (the last pass is started by [RestartAnimatorListener], its end reported by `AnimationEndListener`).
 */
class RemoveBgRemovingView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private var origin: Bitmap? = null
    internal var result: Bitmap? = null
    internal var onAnimEnd: () -> Unit = {}
    internal var onStart: () -> Unit = {}
    internal var isFinishing = false
    internal var isRunning = false
    internal val interpolator: TimeInterpolator = DecelerateInterpolator()
    private val linePaint = Paint().apply { color = Color.WHITE; strokeWidth = 4f }
    private var progress = 0f

    var isCompleted = false
        private set

    val removeAnimator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 1500
        interpolator = MirroredDecelerateInterpolator(this@RemoveBgRemovingView)
        addUpdateListener(AnimationUpdateDispatcher(this@RemoveBgRemovingView, 0))
        addListener(RestartAnimatorListener(this@RemoveBgRemovingView))
    }

    fun setOriginImageBitmap(bitmap: Bitmap) {
        origin = bitmap
        invalidate()
    }

    /** The cut-out: the scan ends after its current pass and reveals it. */
    fun setResultImageBitmap(bitmap: Bitmap) {
        result = bitmap
        if (!removeAnimator.isRunning) RestartAnimatorListener(this).onAnimationRepeat(removeAnimator)
    }

    fun setOnAnimEnd(block: () -> Unit) {
        onAnimEnd = {
            isCompleted = true
            invalidate()
            block()
        }
    }

    fun setOnLastAnimStart(block: () -> Unit) {
        onStart = block
    }

    override fun onDraw(canvas: Canvas) {
        val picture = origin ?: return
        val scale = minOf(width.toFloat() / picture.width, height.toFloat() / picture.height)
        val w = picture.width * scale
        val h = picture.height * scale
        val dst = RectF((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2)
        canvas.drawBitmap(picture, null, dst, null)
        val cutout = result
        val y = dst.top + dst.height() * progress
        if (cutout != null && isFinishing) {
            // The cut-out covers what the last pass has passed (all of it once completed).
            val shown = if (isCompleted) 1f else progress
            canvas.save()
            canvas.clipRect(dst.left, dst.top, dst.right, dst.top + dst.height() * shown)
            canvas.drawColor(Color.LTGRAY)
            canvas.drawBitmap(cutout, Rect(0, 0, cutout.width, cutout.height), dst, null)
            canvas.restore()
        }
        if (!isCompleted) canvas.drawLine(dst.left, y, dst.right, y, linePaint)
    }

    companion object {
        /** One frame of the scan or of the last pass. */
        fun onAnimationUpdate(view: RemoveBgRemovingView, animator: ValueAnimator) {
            view.progress = animator.animatedValue as Float
            view.invalidate()
        }
    }
}
