package geometry

import android.graphics.Matrix
import kotlin.math.hypot

object MatrixMath {
    /** The scale of [matrix] along x (its length of a unit x vector). */
    fun scaleOf(matrix: Matrix): Float {
        val values = FloatArray(9).also { matrix.getValues(it) }
        return hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y])
    }

    class Parts(val scaleX: Float, val scaleY: Float, val translateX: Float, val translateY: Float)

    /** The scale and translation of [matrix] (without rotation). */
    fun decompose(matrix: Matrix): Parts {
        val values = FloatArray(9).also { matrix.getValues(it) }
        return Parts(scaleOf(matrix), hypot(values[Matrix.MSKEW_X], values[Matrix.MSCALE_Y]), values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y])
    }
}
