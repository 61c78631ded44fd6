package viewutil

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View

/** A short side-to-side shake of [view] by [distance] px. */
fun createShakeAnimator(view: View, distance: Float): Animator =
    ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0f, -distance, distance, -distance, distance, 0f).setDuration(500L)
