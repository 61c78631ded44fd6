package shimmer

import ai.photoeditor.retouch.enhance.photo.generator.widget.FlowingProgressBar
import android.animation.ValueAnimator

/** Animator update listener of the shimmer animations; [kind] 1 moves a FlowingProgressBar's shimmer. */
class ShimmerUpdateListener(private val target: Any, private val kind: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind) {
            1 -> (target as FlowingProgressBar).apply {
                shimmerFraction = animation.animatedValue as Float
                invalidate()
            }
        }
    }
}
