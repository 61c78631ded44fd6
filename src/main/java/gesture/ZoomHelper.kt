package gesture

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import animation.MatrixAnimator

/**
 * Pinch-zoom and drag of an image drawn with [baseMatrix]: [imageRectProvider] gives the image bounds,
 * [viewRectProvider] the view bounds; [animating] is set while the user moves the image.
 */
class ZoomHelper(
    context: Context,
    val baseMatrix: Matrix,
    val imageRectProvider: () -> RectF,
    val viewRectProvider: () -> RectF,
    val callback: () -> Unit,
) {
    var animator: MatrixAnimator? = null
    var animating = false

    val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            animator?.cancel()
            animating = true
            baseMatrix.postScale(detector.scaleFactor, detector.scaleFactor, detector.focusX, detector.focusY)
            callback()
            return true
        }
    })

    val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            animator?.cancel()
            animating = true
            baseMatrix.postTranslate(-distanceX, -distanceY)
            callback()
            return true
        }
    })
}
