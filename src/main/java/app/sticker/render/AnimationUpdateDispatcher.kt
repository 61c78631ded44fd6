/*
 * Routes each ValueAnimator frame to one of four targets chosen by kind, and casts the untyped
 * target to the class that kind expects, so kind and target must match or the cast throws. Kind 0
 * hands the frame to RemoveBgRemovingView, 1 to PicturePreviewView, 2 writes a wrapped progress to
 * the welcome view, and 3 copies an animated Matrix into the transform state. Any other kind does
 * nothing.
 */
package app.sticker.render

import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.removebg.widgets.RemoveBgRemovingView
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.preview.PicturePreviewView
import ai.photoeditor.retouch.enhance.photo.generator.ui.welcome.low.SimpleCarouselImageView as WelcomeAnimView
import android.animation.ValueAnimator
import android.graphics.Matrix
import gesture.ZoomHelper as TransformState

class AnimationUpdateDispatcher(private val target: Any, private val kind: Int) : ValueAnimator.AnimatorUpdateListener {

    override
    fun onAnimationUpdate(animator: ValueAnimator) {
        when (kind) {
            0 -> RemoveBgRemovingView.onAnimationUpdate(target as RemoveBgRemovingView, animator)
            1 -> (target as PicturePreviewView).applyAnimatedMatrix(animator)
            2 -> {
                val view = target as WelcomeAnimView
                var value = animator.animatedValue as Float
                // 把进度折回到 0..1 范围
                if (value < 0.0f) {
                    value += 1.0f
                } else if (value > 1.0f) {
                    value -= 1.0f
                }
                view.progress = value
                view.postInvalidate()
            }

            3 -> {
                val inst = target as TransformState
                val inst2 = animator.animatedValue as Matrix
                inst.baseMatrix.set(inst2)
                // The callback runs after baseMatrix is set, so it sees the new matrix.
                inst.callback.invoke()
            }
        }
    }
}
