/*
 * Interpolates each edge of a rectangle linearly between copies of the two given rectangles.
 */
package animation

import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import android.graphics.RectF

/** Animates a RectF from one value to another. */
class RectAnimator : ValueAnimator() {
    fun setRange(from: RectF, to: RectF) {
        // Because these are copies, later changes to the caller's rectangles do not move the
        // animation; the evaluator reads these copies, not its own start and end arguments.
        val start = RectF(from)
        val end = RectF(to)
        setObjectValues(start, end)
        setEvaluator(TypeEvaluator<RectF> { f, _, _ ->
            RectF(
                start.left + (end.left - start.left) * f, start.top + (end.top - start.top) * f,
                start.right + (end.right - start.right) * f, start.bottom + (end.bottom - start.bottom) * f
            )
        })
    }
}
