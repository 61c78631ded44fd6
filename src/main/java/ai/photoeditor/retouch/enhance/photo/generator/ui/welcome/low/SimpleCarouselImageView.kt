/*
 * Loops a picture sideways. A 12-second linear animator from 0 to 1 repeats forever while the view
 * is attached, and every frame goes to an update listener built with kind 0 and this view. onDraw
 * draws the picture twice, side by side, both shifted left by progress times the width.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.welcome.low

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatImageView
import app.welcome.AnimationUpdateListener
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** The onboarding carousel: its picture scrolls sideways in a loop; [progress] is the scrolled share. */
class SimpleCarouselImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
    /**
     * The share of the width, from 0 to 1, that the picture is shifted left; onDraw reads it on
     * every frame.
     */
    var progress = 0f

    /** The job that starts the carousel once the view shows. */
    var animatorHolder: Job? = null

    val animator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 12_000
        repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
        addUpdateListener(AnimationUpdateListener(0, this@SimpleCarouselImageView, context))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The animator starts through the view tree's lifecycle scope; if no lifecycle owner is
        // found, the job is null and the animator never starts.
        animatorHolder = findViewTreeLifecycleOwner()?.lifecycleScope?.launch { animator.start() }
    }

    override fun onDetachedFromWindow() {
        // Both the pending job and the running animator are cancelled, so a detached view stops
        // animating; attaching it again starts it anew.
        animatorHolder?.cancel()
        animatorHolder = null
        animator.cancel()
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        // Example: at progress 0.25 and width 400, the first copy is drawn from -100 and the
        // second from 300, so the second fills the gap the first leaves.
        val shift = progress * width
        canvas.save()
        canvas.translate(-shift, 0f)
        super.onDraw(canvas)
        canvas.translate(width.toFloat(), 0f)
        super.onDraw(canvas)
        canvas.restore()
    }
}
