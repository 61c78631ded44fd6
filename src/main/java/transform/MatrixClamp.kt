package transform

import android.graphics.Matrix
import android.graphics.RectF

/** Keeps a picture on its frame after a gesture. */
object MatrixClamp {
    /** Moves [matrix] so that [content], as it maps it, covers [scope] where it is larger and is centred where it is smaller. */
    fun clampToScope(matrix: Matrix, content: RectF, scope: RectF) {
        val shown = RectF().also { matrix.mapRect(it, content) }
        val dx = when {
            shown.width() <= scope.width() -> scope.centerX() - shown.centerX()
            shown.left > scope.left -> scope.left - shown.left
            shown.right < scope.right -> scope.right - shown.right
            else -> 0f
        }
        val dy = when {
            shown.height() <= scope.height() -> scope.centerY() - shown.centerY()
            shown.top > scope.top -> scope.top - shown.top
            shown.bottom < scope.bottom -> scope.bottom - shown.bottom
            else -> 0f
        }
        matrix.postTranslate(dx, dy)
    }
}
