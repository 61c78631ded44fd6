package anim

import ai.photoeditor.retouch.enhance.photo.generator.ui.iap.persuade.FortyPercentDiscountActivity
import android.animation.ValueAnimator

/** Frame updates of the offers' repeating animations, by [kind]. */
class DispatchUpdateListener(private val target: Any, private val kind: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        when (kind) {
            // The 40 % offer's buy button pulses (0 -> 1 -> 0).
            1 -> (target as FortyPercentDiscountActivity).binding.clContinue.apply {
                val scale = 1f + 0.04f * (animator.animatedValue as Float)
                scaleX = scale
                scaleY = scale
            }
        }
    }
}
