package geometry

import android.graphics.Matrix
import android.graphics.RectF

/** Matrices that fit one rectangle into another (centred, aspect kept). */
object RectMatrixUtils {
    /** The matrix that maps [src] centred into [dst]. */
    fun rectToRect(dst: RectF, src: RectF): Matrix = Matrix().also { setRectToRect(it, dst, src) }

    fun setRectToRect(matrix: Matrix, dst: RectF, src: RectF) {
        matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER)
    }
}
