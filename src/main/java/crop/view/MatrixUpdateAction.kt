/*
 * Writes into the given matrix the base matrix followed by MatrixUtils.rectToRect from rect to
 * targetRect. postConcat applies that mapping after the base transform, and working on a copy
 * leaves baseMatrix unchanged.
 */
package crop.view

import android.graphics.Matrix
import android.graphics.RectF
import geometry.RectMatrixUtils as MatrixUtils

internal class MatrixUpdateAction(
    private val baseMatrix: Matrix,
    private val rect: RectF,
    private val targetRect: RectF
) : Function1<Matrix, Unit> {

    override operator fun invoke(matrix: Matrix) {
        val nm = Matrix(baseMatrix)
        nm.postConcat(MatrixUtils.rectToRect(rect, targetRect))
        matrix.set(nm)
    }
}
