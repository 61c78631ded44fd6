/*
 * Animator listener that runs an optional callback only when the animation ends; start, cancel and
 * repeat are no-ops, and a null callback does nothing.
 */
package crop.view

import android.animation.Animator

internal class CallbackAnimatorListener(private val callback: (() -> Unit)?) :
    Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) = Unit

    override fun onAnimationEnd(animation: Animator) {
        callback?.invoke()
    }

    override fun onAnimationCancel(animation: Animator) = Unit

    override fun onAnimationRepeat(animation: Animator) = Unit
}
