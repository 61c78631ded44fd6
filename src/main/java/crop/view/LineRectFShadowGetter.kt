/*
 * Supplies a fresh copy of the dragging guide's rect on each call, so callers cannot move the
 * guide by editing it.
 */
package crop.view

import android.graphics.RectF

internal class LineRectFShadowGetter(
    private val owner: CropController
) : Function0<RectF?> {
    override operator fun invoke() = owner.cropDraggingAuxiliaryLineView.lineRectFShadow
}
