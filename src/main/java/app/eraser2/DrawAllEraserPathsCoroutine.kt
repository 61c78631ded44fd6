/*
 * Rebuilds the eraser layers from scratch. It recreates the view's buffers, then replays every
 * stored stroke with that stroke's own paint, onto the restore canvas if it is a restore stroke or
 * onto the mask canvas otherwise, and then requests a redraw.
 */
package app.eraser2

import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.eraser.DrawingView

class DrawAllEraserPathsCoroutine(
    private val view: DrawingView
) {
    suspend operator fun invoke() {
        view.prepareBuffers(recreate = true)
        // The loop runs over a copy of the path list, so changes to the view's list during the
        // replay don't affect it.
        for (path in view.paths.toList()) {
            if (path.isRestore) {
                val canvas = view.restoreCanvas
                if (canvas != null) {
                    val skPath = path.path()
                    canvas.drawPath(skPath, path.paint())
                }
            } else {
                val canvas = view.maskCanvas
                if (canvas != null) {
                    val skPath = path.path()
                    canvas.drawPath(skPath, path.paint())
                }
            }
        }
        view.invalidate()
    }
}
