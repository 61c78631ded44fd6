package util

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.TimeInterpolator
import android.view.View

/** Gathers view animations, each with its own start delay and duration, into one AnimatorSet. */
class AnimatorSetHelper {
    private val animators = ArrayList<Animator>()

    private fun add(view: View, property: String, from: Float, to: Float, delay: Long, duration: Long, interpolator: TimeInterpolator?) {
        animators.add(ObjectAnimator.ofFloat(view, property, from, to).apply {
            startDelay = delay
            this.duration = duration
            if (interpolator != null) this.interpolator = interpolator
        })
    }

    fun scale(view: View, from: Float, to: Float, delay: Long, duration: Long, interpolator: TimeInterpolator?) {
        add(view, "scaleX", from, to, delay, duration, interpolator)
        add(view, "scaleY", from, to, delay, duration, interpolator)
    }

    fun alpha(view: View, from: Float, to: Float, delay: Long, duration: Long, interpolator: TimeInterpolator?) =
        add(view, "alpha", from, to, delay, duration, interpolator)

    fun build(): AnimatorSet = AnimatorSet().apply { playTogether(animators) }
}
