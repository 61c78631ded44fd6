/*
 * Draws the stroke being made during a touch onto the restore canvas or the mask canvas. It uses
 * the view's current paint from DrawingView.paintOf rather than the stroke's own paint.
 */
package app.eraser2

import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.eraser.DrawingView
import config.BuildFlags
import logging.LogWriter

class DrawCurrentPathCoroutine(
    private val view: DrawingView
) {
    operator fun invoke() {
        // Drawing is skipped when no touch is active, when there is no current stroke, or when the
        // target canvas is null.
        if (!view.isTouching) return
        val path = view.currentStroke ?: return
        if (path.isRestore) {
            val canvas = view.restoreCanvas
            if (canvas != null) {
                val skPath = path.path()
                canvas.drawPath(skPath, DrawingView.paintOf(view))
            }
        } else {
            val canvas = view.maskCanvas
            if (canvas != null) {
                val skPath = path.path()
                canvas.drawPath(skPath, DrawingView.paintOf(view))
            }
            // Only mask strokes build this message, and it is written only when BuildFlags.debug
            // is set.
            val msg = "pathStr length=" + path.pathData.length + ", isTouching=" + view.isTouching
            if (BuildFlags.debug) {
                LogWriter.write("ETog", "P7LkBEWm", msg, "TestUser", StringBuilder("[").append("TestUser"))
            }
        }
    }
}
