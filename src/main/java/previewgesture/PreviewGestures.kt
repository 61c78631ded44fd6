package previewgesture

import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.preview.PicturePreviewView
import android.content.Context
import android.graphics.Matrix
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import mosaic.TransparentMosaicDrawer
import kotlin.math.atan2

/** Hears the preview's matrix each time it changes. */
interface MatrixHandler {
    fun onMatrixChanged(matrix: Matrix)
}

/** Makes the preview's checkerboard drawer when it is first needed. */
object MosaicDrawerInitializer : () -> TransparentMosaicDrawer {
    override fun invoke() = TransparentMosaicDrawer()
}

class ScaleHandler(private val view: PicturePreviewView) {
    fun scale(factor: Float, x: Float, y: Float) = view.transformMatrix({ it.postScale(factor, factor, x, y) })
}

class MoveHandler(private val view: PicturePreviewView) {
    fun move(dx: Float, dy: Float) = view.transformMatrix({ it.postTranslate(dx, dy) })
}

class RotateHandler(private val view: PicturePreviewView) {
    fun rotate(degrees: Float, x: Float, y: Float) = view.transformMatrix({ it.postRotate(degrees, x, y) })
}

class TapHandler(private val view: PicturePreviewView) {
    /** A double tap brings the picture back to its fitted place. */
    fun doubleTap() = view.fitToScope()
}

/** The preview's touch gestures: pinch to zoom, drag to move, two-finger turn, double tap to fit. */
class PreviewGestureDetector(
    context: Context,
    private val scaleHandler: ScaleHandler,
    private val moveHandler: MoveHandler,
    private val rotateHandler: RotateHandler,
    private val tapHandler: TapHandler,
) {
    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            scaleHandler.scale(detector.scaleFactor, detector.focusX, detector.focusY)
            return true
        }
    })
    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            moveHandler.move(-distanceX, -distanceY)
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            tapHandler.doubleTap()
            return true
        }
    })
    private var lastAngle: Float? = null

    fun handleTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)
        if (event.pointerCount >= 2 && event.actionMasked == MotionEvent.ACTION_MOVE) {
            val angle = Math.toDegrees(atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)).toDouble()).toFloat()
            lastAngle?.let { rotateHandler.rotate(angle - it, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2) }
            lastAngle = angle
        } else if (event.pointerCount < 2 || event.actionMasked == MotionEvent.ACTION_POINTER_UP) {
            lastAngle = null
        }
        return true
    }
}
