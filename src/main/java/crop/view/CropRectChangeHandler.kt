/*
 * Function adapter that forwards each (rect, isTouchEnd) pair to CropController.applyCropRect for
 * its owner.
 */
package crop.view

import android.graphics.RectF

internal class CropRectChangeHandler(
    private val owner: CropController
) : Function2<RectF, Boolean, Unit> {
    override operator fun invoke(rectF: RectF, isTouchEnd: Boolean) {
        CropController.applyCropRect(owner, rectF, isTouchEnd)
    }
}
