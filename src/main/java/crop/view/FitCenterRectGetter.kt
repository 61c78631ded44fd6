/*
 * Returns the owner's bitmap fit-center rect, evaluated on every call.
 */
package crop.view

import android.graphics.RectF

internal class FitCenterRectGetter(
    private val owner: CropController
) : Function0<RectF?> {
    override operator fun invoke() = owner.bitmapRenderView.getFitCenterRectF()
}
