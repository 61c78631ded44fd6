package ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.eraser

/** Keeps the magnifier on the side of the panel away from the finger; a second finger ends the stroke's check. */
class DrawingCallback(private val panel: EraserEditPanel) : DrawingView.TouchCallback {
    override fun onTouchPosition(x: Float, y: Float) {
        val magnifier = panel.magnifyView
        val left = x < panel.width / 2f && y < magnifier.height * 1.5f
        magnifier.translationX = if (left) (panel.width - magnifier.width).toFloat() else 0f
    }

    override fun onMultiTouch() {
        panel.refreshCanErase(false)
    }
}
