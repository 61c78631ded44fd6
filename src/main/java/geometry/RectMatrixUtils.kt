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

    /** Moves [matrix] so the mapped [bitmapRectF] covers [scopeRectF] (or is centred where it is smaller). */
    @JvmStatic
    fun constrainMatrixToScope(matrix: Matrix, bitmapRectF: RectF, scopeRectF: RectF) {
        val imageRect = RectF()
        matrix.mapRect(imageRect, bitmapRectF)
        val deltaX: Float
        val deltaY: Float
        if (scopeRectF.width() > imageRect.width()) {
            // Image narrower than scope
            deltaX = scopeRectF.centerX() - imageRect.centerX()
        } else if (imageRect.left > scopeRectF.left) {
            // Remove left gap
            deltaX = scopeRectF.left - imageRect.left
        } else if (imageRect.right < scopeRectF.right) {
            // Remove right gap
            deltaX = scopeRectF.right - imageRect.right
        } else {
            deltaX = 0f
        }
        if (scopeRectF.height() > imageRect.height()) {
            // Image shorter than scope
            deltaY = scopeRectF.centerY() - imageRect.centerY()
        } else if (imageRect.top > scopeRectF.top) {
            // Remove top gap
            deltaY = scopeRectF.top - imageRect.top
        } else if (imageRect.bottom < scopeRectF.bottom) {
            // Remove bottom gap
            deltaY = scopeRectF.bottom - imageRect.bottom
        } else {
            deltaY = 0f
        }
        if (deltaX != 0f || deltaY != 0f) {
            matrix.postTranslate(deltaX, deltaY)
        }
    }
}
