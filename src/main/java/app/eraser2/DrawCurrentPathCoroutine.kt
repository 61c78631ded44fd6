package app.eraser2

import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.eraser.DrawingView
import androidx.datastore.preferences.protobuf.e_2
import androidx.datastore.preferences.protobuf.h_2
import config.AppFlags

class DrawCurrentPathCoroutine(
    private val view: DrawingView
) {
    operator fun invoke() {
        if (!view.isTouching) return
        val path = view.currentStroke ?: return
        if (path.isRestore) {
            val canvas = view.restoreCanvas
            if (canvas != null) {
                val skPath = path.toPath()
                canvas.drawPath(skPath, DrawingView.paintOf(view))
            }
        } else {
            val canvas = view.maskCanvas
            if (canvas != null) {
                val skPath = path.toPath()
                canvas.drawPath(skPath, DrawingView.paintOf(view))
            }
            val msg = "pathStr length=" + path.pathString.length + ", isTouching=" + view.isTouching
            if (AppFlags.isDebug) {
                h_2.g("ETog", "P7LkBEWm", e_2.b("[", "TestUser"), msg, "TestUser")
            }
        }
    }
}
