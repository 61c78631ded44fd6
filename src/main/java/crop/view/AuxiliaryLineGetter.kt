/*
 * Exposes the controller's current auxiliaryLineView as a no-argument function.
 */
package crop.view

internal class AuxiliaryLineGetter(
    private val owner: CropController
) : Function0<CropAuxiliaryLineView> {
    override operator fun invoke() = owner.auxiliaryLineView
}
