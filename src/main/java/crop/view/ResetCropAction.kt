/*
 * Resets the crop through updateCrop(false, null), then sets the guide to the frame only, which
 * drops the grid.
 */
package crop.view

class ResetCropAction(private val owner: CropController) : () -> Unit {
    override operator fun invoke() {
        owner.updateCrop(false, null)
        owner.cropDraggingAuxiliaryLineView.auxiliaryLineType = AuxiliaryLineView.LINE_RECT
    }
}
