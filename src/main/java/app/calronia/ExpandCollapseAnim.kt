/*
 * Slides a view in or out over 300 ms by running a 0-to-1 ValueAnimator whose frames
 * ExpandCollapseUpdateListener turns into translationY, reporting each offset to the optional
 * callback. When the animation ends, the offset is reset and the optional block runs, with any
 * exception it throws logged instead of propagated.
 */
package app.calronia

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import logging.Logger2

/**
 * thu gọn/mở rộng view
 */
fun View.animate(
    expand: Boolean,
    gravity: Gravity,
    callback: ((Float) -> Unit)?,
    block: (() -> Unit)?
) {
    ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 300L
        addUpdateListener(
            ExpandCollapseUpdateListener(
                this@animate,
                expand,
                gravity,
                callback
            )
        )
        addListener(
            object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    // Zero puts the view back at its laid-out position even after a collapse,
                    // before the block runs.
                    this@animate.translationY = 0f
                    runCatching { block?.invoke() }.onFailure { Logger2.logException("expandCollapseAnim", it) }
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            }
        )
    }.start()
}
