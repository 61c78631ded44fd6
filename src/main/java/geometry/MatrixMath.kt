package geometry

import android.graphics.Matrix
import kotlin.math.hypot

object MatrixMath {
    /** The scale of [matrix] along x (its length of a unit x vector). */
    fun scaleOf(matrix: Matrix): Float {
        val values = FloatArray(9).also { matrix.getValues(it) }
        return hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y])
    }
}
