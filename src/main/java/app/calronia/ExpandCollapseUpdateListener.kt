/*
 * Maps each animator fraction to a vertical offset measured in multiples of the view's own height.
 * Expanding moves the offset from a full height toward zero, and collapsing moves it from zero to
 * a full height on the gravity side. Each applied offset is passed to the callback.
 */
package app.calronia

import android.animation.ValueAnimator
import android.view.View
import app.AppContext

class ExpandCollapseUpdateListener(
    val view: View,
    val expand: Boolean,
    val gravity: Gravity,
    val callback: ((Float) -> Unit)?
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        view.apply {
            // not measured yet: park the view off screen before it slides in
            if (height == 0 && expand) {
                // Shifts by the full screen height, up for TOP and down for BOTTOM; no callback
                // runs on these frames.
                translationY = if (gravity == Gravity.TOP)
                     -AppContext.context.resources.displayMetrics.heightPixels.toFloat() else AppContext.context.resources.displayMetrics.heightPixels.toFloat()
            } else {
                var animatedValue = animation.animatedValue as Float
                animatedValue = when (gravity) {
                    Gravity.TOP -> {
                        if (expand) -(1 - animatedValue)
                        else -animatedValue
                    }

                    Gravity.BOTTOM -> {
                        if (expand) 1 - animatedValue
                        else animatedValue
                    }
                }
                // Example: with height 200, BOTTOM and expanding at fraction 0.25, the factor is 1
                // - 0.25 = 0.75, giving 150, which falls to 0 at fraction 1; TOP gives -150.
                translationY = height * animatedValue
                callback?.invoke(translationY)
            }
        }
    }
}
