package listeners

import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.preview.PhotoAdjustmentImageView
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.Matrix
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector

/** Told each time a view's picture matrix changes. */
fun interface MatrixChangeListener {
    fun onMatrixChanged(matrix: Matrix)
}

/** Applies each step of a matrix animation to the view. */
class MatrixUpdateListener(private val view: PhotoAdjustmentImageView) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) = view.applyMatrix(animation.animatedValue as Matrix)
}

/** The end of a snap-back animation; nothing else follows it. */
class MatrixAnimationListener : AnimatorListenerAdapter()

/** A one-finger drag moves the picture. */
class PanGestureListener(private val view: PhotoAdjustmentImageView) : GestureDetector.SimpleOnGestureListener() {
    override fun onDown(e: MotionEvent) = true

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        view.dragging = true
        view.applyMatrix(view.getRenderMatrix().apply { postTranslate(-distanceX, -distanceY) })
        return true
    }
}

/** A pinch zooms the picture around the fingers. */
class PinchScaleListener(private val view: PhotoAdjustmentImageView) : ScaleGestureDetector.SimpleOnScaleGestureListener() {
    override fun onScale(detector: ScaleGestureDetector): Boolean {
        view.scaling = true
        PhotoAdjustmentImageView.zoomBy(view, detector.scaleFactor, detector.focusX, detector.focusY)
        return true
    }
}
