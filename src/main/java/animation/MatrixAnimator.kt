package animation

import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import android.graphics.Matrix
import android.graphics.RectF

/** Animates a Matrix from one value to another (each of the nine values linearly). */
class MatrixAnimator : ValueAnimator() {
    init {
        duration = 250
    }

    fun setRange(from: Matrix, to: Matrix) {
        val start = FloatArray(9).also { from.getValues(it) }
        val end = FloatArray(9).also { to.getValues(it) }
        setObjectValues(Matrix(from), Matrix(to))
        setEvaluator(TypeEvaluator<Matrix> { fraction, _, _ ->
            Matrix().apply { setValues(FloatArray(9) { start[it] + (end[it] - start[it]) * fraction }) }
        })
    }
}

/** Animates a RectF from one value to another. */
class RectAnimator : ValueAnimator() {
    init {
        duration = 250
    }

    fun setRange(from: RectF, to: RectF) {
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
