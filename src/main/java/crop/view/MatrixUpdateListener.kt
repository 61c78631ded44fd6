/*
 * On each animation frame, takes the animated RectF and asks the bitmap view to transform with the
 * fixed start matrix followed by a mapping of that frame's rect onto the fixed target rect.
 */
package crop.view

import android.animation.ValueAnimator
import android.graphics.Matrix
import android.graphics.RectF

internal class MatrixUpdateListener(
    private val owner: CropController,
    private val matrix: Matrix,
    private val rect: RectF
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        val value = valueAnimator.animatedValue as RectF
        owner.bitmapRenderView.transformMatrix(
            MatrixUpdateAction(matrix, value, rect),
            value
        )
    }
}
