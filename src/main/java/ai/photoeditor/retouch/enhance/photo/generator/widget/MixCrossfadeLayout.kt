/*
 * Cross-fades the first two children by a progress value p. The first child is drawn at opacity 1
 * - p and the second at opacity p, and the two are summed with an additive blend inside a shared
 * offscreen layer. With fewer than two children it draws as a plain FrameLayout, and any children
 * past the second are not drawn.
 */
package ai.photoeditor.retouch.enhance.photo.generator.widget

import android.content.Context
import android.graphics.BlendMode
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.core.graphics.withTranslation

class MixCrossfadeLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    private var switchProgress = 0f
    private val crossfadePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        // Below API 29, the layout uses the PorterDuff ADD xfermode, and the whole view draws in a
        // software layer.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            setLayerType(LAYER_TYPE_SOFTWARE, null)
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        if (childCount < 2) {
            super.dispatchDraw(canvas)
            return
        }

        val view1 = getChildAt(0)
        val view2 = getChildAt(1)

        val p = switchProgress

        // The outer layer keeps the additive sum between the two children, apart from whatever is
        // already drawn behind the layout.
        val layerCount = canvas.saveLayer(null, null)

        crossfadePaint.alpha = ((1 - p) * 255).toInt().coerceIn(0, 255)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            crossfadePaint.setBlendMode(null)
        } else {
            crossfadePaint.setXfermode(null)
        }

        drawChildWithPaint(canvas, view1!!, crossfadePaint)

        // At p = 0.25 the first child gets alpha 191 and the second gets 63, so the two weights
        // add up to about 255.
        crossfadePaint.alpha = (p * 255).toInt().coerceIn(0, 255)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            crossfadePaint.setBlendMode(BlendMode.PLUS)
        } else {
            crossfadePaint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.ADD))
        }

        drawChildWithPaint(canvas, view2!!, crossfadePaint)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            crossfadePaint.setBlendMode(null)
        } else {
            crossfadePaint.setXfermode(null)
        }

        canvas.restoreToCount(layerCount)
    }

    fun getSwitchProgress(): Float {
        return switchProgress
    }

    fun setSwitchProgress(progress: Float) {
        switchProgress = progress.coerceIn(0f, 1f)
        invalidate()
    }

    private fun drawChildWithPaint(canvas: Canvas, child: View, paint: Paint) {
        if (child.visibility != VISIBLE) return
        // The paint's alpha and blend mode take effect when this layer is composited on restore.
        // The translation places the child where drawChild would normally put it.
        val saveCount = canvas.saveLayer(null, paint)
        canvas.withTranslation(child.left.toFloat(), child.top.toFloat()) {
            child.draw(this)
        }
        canvas.restoreToCount(saveCount)
    }
}
