/*
 * Routes ValueAnimator frames to one of two views, chosen by kind. Kind 0 copies the animated
 * RectF into an AuxiliaryLineView's line rect and redraws it. Kind 1 pushes a Float progress into
 * the welcome carousel view. Any other kind is ignored, and a target of the wrong type fails at
 * the cast.
 */
package crop.view

import ai.photoeditor.retouch.enhance.photo.generator.ui.welcome.low.SimpleCarouselImageView as WelcomeAnimView
import android.animation.ValueAnimator
import android.graphics.RectF

internal class AnimationUpdateListener(
    private val target: Any,
    private val kind: Int
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind) {
            // 辅助线范围动画
            0 -> {
                val view = target as AuxiliaryLineView
                val value = animation.animatedValue as RectF
                // lineRectF must already exist here; animateLineRectF only starts an animator when
                // it is non-null, so the !! holds on that path.
                view.lineRectF!!.set(value)
                view.invalidate()
            }

            // 欢迎页动画进度
            1 -> {
                val view = target as WelcomeAnimView
                view.progress = animation.animatedValue as Float
                view.postInvalidate()
            }
        }
    }
}
