/*
 * Suspends until eraserState has a value, then shows the drawing view's start cursor and redraws
 * it. This happens only when initialized is false, and also only when the tab is not 1 or restore
 * is enabled. Afterwards initialized is always set back to false.
 */
package app.eraser2

import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.eraser.DrawingView
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.eraser.EraserEditPanel
import kotlinx.coroutines.flow.first

internal suspend fun EraserEditPanel.showIndicatorPreview() {
    val tab = this.state.eraserState.first().tab
    // Casting to Boolean throws ClassCastException if the flow holds anything else.
    val restoreEnabled = this.state.restoreEnabled.value as Boolean
    if (!this.initialized && (tab != 1 || restoreEnabled)) {
        with(this.binding.drawingView as DrawingView) {
            showStartCursor = true
            invalidate()
        }
    }
    this.initialized = false
}
