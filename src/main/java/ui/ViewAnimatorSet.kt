package ui

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View

/** Collects a page's fades and slides and plays them together, each after its own delay. */
class ViewAnimatorSet {
    private val animators = ArrayList<Animator>()

    fun fade(view: View, from: Float, to: Float, delay: Long, duration: Long, listener: Animator.AnimatorListener?) {
        animators += ObjectAnimator.ofFloat(view, View.ALPHA, from, to).apply {
            startDelay = delay
            this.duration = duration
            listener?.let { addListener(it) }
        }
    }

    /** Moves [view] down or up from [from] to [to] (translation Y). */
    fun slide(view: View, from: Float, to: Number, delay: Long, duration: Long) {
        animators += ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, from, to.toFloat()).apply {
            startDelay = delay
            this.duration = duration
        }
    }

    /** Moves [view] sideways from [from] to [to] (translation X). */
    fun slide(view: View, from: Float, to: Int, duration: Long) {
        animators += ObjectAnimator.ofFloat(view, View.TRANSLATION_X, from, to.toFloat()).setDuration(duration)
    }

    fun build(): AnimatorSet = AnimatorSet().apply { playTogether(animators) }
}
