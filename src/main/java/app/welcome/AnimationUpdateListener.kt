/*
 * Drives a carousel image view from a ValueAnimator: for kind 0 it casts first to the view and
 * second to a Context, copies the animated value into the view's progress and schedules a redraw,
 * while any other kind does nothing.
 */
package app.welcome

import ai.photoeditor.retouch.enhance.photo.generator.ui.welcome.low.SimpleCarouselImageView
import android.animation.ValueAnimator
import android.content.Context
import android.text.TextUtils
import android.view.View

class AnimationUpdateListener(
    val kind: Int,
    val first: Any?,
    val second: Any?
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind) {
            0 -> {
                val imageView = first as SimpleCarouselImageView
                val context = second as Context
                // Right-to-left locales run the carousel progress backwards
                val isReversed = TextUtils.getLayoutDirectionFromLocale(
                    context.resources.configuration.locales.get(0)
                ) == View.LAYOUT_DIRECTION_RTL
                if (isReversed) {
                    // In a right-to-left locale the value is mirrored, so an animated value of
                    // 0.25 becomes progress 0.75.
                    imageView.progress = 1 - (animation.animatedValue as Float)
                } else {
                    imageView.progress = animation.animatedValue as Float
                }
                imageView.postInvalidate()
            }
        }
    }
}
