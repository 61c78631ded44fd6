/*
 * Forwards a touch point to the panel's magnifier, then passes the type and eraser-radius flag on
 * to the listener.
 */
package app.removebg.studio

class MagnifyUpdater(
    private val removeBgTopPanel: RemoveBgTopPanel,
    private val listener: (type: Int, useDefaultEraserRadius: Boolean) -> Unit
) :
    (Float, Float, Int, Boolean) -> Unit {

    /**
     * The coordinates are passed to the magnifier with a fixed third argument of zero, and type
     * and flag are passed through unchanged.
     */
    override fun invoke(
        x: Float,
        y: Float,
        type: Int,
        useDefaultEraserRadius: Boolean
    ) {
        with(removeBgTopPanel) {
            binding.magnifyView.run {
                handleTap(
                    x,
                    y,
                    0f
                )
            }
        }
        // This runs after the magnifier update, so the listener sees the magnifier already moved.
        listener(type, useDefaultEraserRadius)
    }
}
