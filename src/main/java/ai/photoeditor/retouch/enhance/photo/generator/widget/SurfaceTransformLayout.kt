/*
 * Copies a matrix's scale and translation onto the view properties of every child.
 */
package ai.photoeditor.retouch.enhance.photo.generator.widget

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.widget.FrameLayout

/** Places its render surface as [updateMatrix]'s scale and translation say (the preview's matrix). */
class SurfaceTransformLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    fun updateMatrix(matrix: Matrix, animate: Boolean) {
        val values = FloatArray(9).also { matrix.getValues(it) }
        for (i in 0 until childCount) getChildAt(i).apply {
            // With the pivot at the top-left corner, scale then translation match the matrix
            // mapping x' = sx·x + tx. For example, scale 2 and translation 10 put child x 5 at 20.
            pivotX = 0f
            pivotY = 0f
            scaleX = values[Matrix.MSCALE_X]
            scaleY = values[Matrix.MSCALE_Y]
            translationX = values[Matrix.MTRANS_X]
            translationY = values[Matrix.MTRANS_Y]
        }
    }
}
