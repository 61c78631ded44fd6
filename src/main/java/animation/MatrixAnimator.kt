/*
 * Interpolates between two matrices by mixing their nine values linearly at each animation
 * fraction; setMatrices must be called before start.
 */
package animation

import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import android.graphics.Matrix

/** Animates a [Matrix] from one value to another, entry by entry. */
class MatrixAnimator : ValueAnimator() {
    fun setMatrices(from: Matrix, to: Matrix) {
        setObjectValues(from, to)
        setEvaluator(MatrixEvaluator)
    }

    private object MatrixEvaluator : TypeEvaluator<Matrix> {
        override fun evaluate(fraction: Float, start: Matrix, end: Matrix): Matrix {
            val a = FloatArray(9).also(start::getValues)
            val b = FloatArray(9).also(end::getValues)
            // At fraction 0.5, scale entries of 1 and 3 give 2; a fresh Matrix is returned for
            // every frame.
            return Matrix().apply { setValues(FloatArray(9) { a[it] + (b[it] - a[it]) * fraction }) }
        }
    }
}
