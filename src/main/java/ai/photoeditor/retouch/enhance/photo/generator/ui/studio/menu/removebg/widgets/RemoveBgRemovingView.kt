package ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.removebg.widgets

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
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

/**
 * The picture while its background is removed: a scan line runs over the original ([removeAnimator],
 * looping) until the cut-out arrives; then one last pass reveals the cut-out and the view is completed.
 */
class RemoveBgRemovingView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private var origin: Bitmap? = null
    private var result: Bitmap? = null
    private var onAnimEnd: (() -> Unit)? = null
    private var onLastAnimStart: (() -> Unit)? = null
    private val linePaint = Paint().apply { color = Color.WHITE; strokeWidth = 4f }
    private var progress = 0f

    var isCompleted = false
        private set

    val removeAnimator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 1500
        addUpdateListener { progress = it.animatedValue as Float; invalidate() }
        addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationRepeat(animation: Animator) {
                if (result != null) {
                    animation.cancel()
                    lastPass()
                }
            }
        })
    }

    fun setOriginImageBitmap(bitmap: Bitmap) {
        origin = bitmap
        invalidate()
    }

    /** The cut-out: the scan ends after its current pass and reveals it. */
    fun setResultImageBitmap(bitmap: Bitmap) {
        result = bitmap
        if (!removeAnimator.isRunning) lastPass()
    }

    fun setOnAnimEnd(block: () -> Unit) {
        onAnimEnd = block
    }

    fun setOnLastAnimStart(block: () -> Unit) {
        onLastAnimStart = block
    }

    private fun lastPass() {
        onLastAnimStart?.invoke()
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 600
            addUpdateListener { progress = it.animatedValue as Float; invalidate() }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    isCompleted = true
                    invalidate()
                    onAnimEnd?.invoke()
                }
            })
        }.start()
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
        if (cutout != null) {
            // The cut-out covers what the line has passed (all of it once completed).
            val shown = if (isCompleted) 1f else progress
            canvas.save()
            canvas.clipRect(dst.left, dst.top, dst.right, dst.top + dst.height() * shown)
            canvas.drawColor(Color.LTGRAY)
            canvas.drawBitmap(cutout, Rect(0, 0, cutout.width, cutout.height), dst, null)
            canvas.restore()
        }
        if (!isCompleted) canvas.drawLine(dst.left, y, dst.right, y, linePaint)
    }
}
