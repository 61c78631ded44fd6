/*
 * Shows a bitmap in a rounded frame that can be pinched and dragged, and marks element boxes with
 * corner arcs, the selected one in its own color. imageMatrix maps bitmap space to view space:
 * fitImageMatrix resets it when the bitmap or the view size changes, ZoomHelper changes it during
 * gestures, and onDraw maps both the bitmap and the boxes through it. A tap is mapped back through
 * the inverse matrix to pick the box under the finger. When a gesture ends with the image no
 * longer covering the view, an animation moves it back.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.aiportrait.progress

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.graphics.withClip
import animation.MatrixAnimator
import clip.ClipHelper
import strings.StringDecoder
import geometry.RectMatrixUtils as MatrixUtils
import gesture.ZoomHelper
import app.sticker.render.AnimationUpdateDispatcher
import geometry.RectMatrixUtils as RetouchUtils
import kotlin.math.max
import kotlin.math.min

class ElementSelectImageView constructor(
    context: Context,
    attrs: AttributeSet
) : View(context, attrs, 0) {

    private var currentBitmap: Bitmap? = null

    /**
     * Boxes are in bitmap pixel coordinates. They are mapped through imageMatrix when drawn, and
     * touches are mapped back into this space for hit testing.
     */
    private var elementBoxes: List<RectF>? = null

    /**
     * Only setElementBoxList and taps write this index, and both take it from the current list.
     */
    var selectElementBoxIndex = 0
        private set

    /**
     * Corner radius of the rounded clip drawn around the bitmap.
     */
    val imageRadius: Float = resources.getDimension(R.dimen.dp_20)
    /**
     * Maps bitmap coordinates to view coordinates. It is shared with zoomHelper, which changes it
     * while zooming and panning.
     */
    private val imageMatrix = Matrix()
    private val inverseMatrix = Matrix()
    /**
     * imageRect holds the view's own bounds, set in onSizeChanged. bitmapRect holds the bitmap's
     * pixel bounds, set in setBitmap.
     */
    internal val imageRect = RectF()
    internal val bitmapRect = RectF()
    /**
     * On-screen bounds of the bitmap under the current matrix. It is recomputed in each onDraw and
     * keeps the box marks inside the image.
     */
    val renderRectF = RectF()
    private val paint: Paint = Paint().apply {
        isAntiAlias = true
    }
    /**
     * The helper gets lambdas instead of values, so it always reads the latest rects and can
     * request a redraw.
     */
    private val zoomHelper = ZoomHelper(
        context,
        imageMatrix,
        { bitmapRect },
        { imageRect },
        { invalidate() }
    )
    private var touchEnabled: Boolean = true
    private val tempRect = RectF()
    private val strokeWidth = resources.getDimension(R.dimen.dp_3)
    private val strokePaint: Paint
    private val unselectedColor = -0x1
    private val path = Path()
    /**
     * Upper limit for the corner-arc radius of each box mark.
     */
    private val cornerRadius = context.resources.getDimension(R.dimen.dp_12)
    private  val selectedColor = Color.parseColor(StringDecoder.decode("", ""))
    private val insetRect = RectF()

    init {
        strokePaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
        }
    }

    /**
     * Replaces any zoom with the base fit that MatrixUtils.rectToRect computes from the view and
     * bitmap rects. It does nothing until a bitmap is set and the view has a size. Both setBitmap
     * and onSizeChanged call it, so whichever comes last does the fit. Any running zoom animation
     * is cancelled before the matrix is reset.
     */
    fun fitImageMatrix() {
        val bitmap = currentBitmap
        if (bitmap == null) {
            return
        }
        val imageRect = imageRect
        if (imageRect.isEmpty) {
            return
        }
        zoomHelper.animator?.cancel()
        imageMatrix.set(MatrixUtils.rectToRect(imageRect, bitmapRect))
    }

    fun getBitmap(): Bitmap? {
        return currentBitmap
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Nothing is drawn before a bitmap is set or before layout gives the view a size.
        val bitmap = currentBitmap ?: return
        val imageRect = imageRect
        if (imageRect.isEmpty) {
            return
        }
        // The rounded clip follows the image's current on-screen bounds, so it moves with zoom and
        // pan.
        imageMatrix.mapRect(renderRectF, bitmapRect)
        val clipPath = path
        clipPath.reset()
        clipPath.addRoundRect(renderRectF, imageRadius, imageRadius, Path.Direction.CW)
        // In layer mode the bitmap is drawn into an offscreen layer. The clip path plus a reversed
        // full-canvas rectangle is then painted over it with maskPaint, and the layer is merged
        // back. Because the two shapes run in opposite directions, the combined path covers only
        // the area outside the rounded rectangle. If either mask object is null, the bitmap is not
        // drawn in this mode.
        if (ClipHelper.useLayerClip()) {
            if (ClipHelper.maskPath() != null && ClipHelper.maskPaint() != null) {
                val layer = canvas.saveLayer(
                    0f,
                    0f,
                    canvas.width.toFloat(),
                    canvas.height.toFloat(),
                    null
                )
                canvas.drawBitmap(bitmap, imageMatrix, paint)
                // rewind clears the shared mask path from the previous frame before it is rebuilt.
                ClipHelper.maskPath()!!.rewind()
                ClipHelper.maskPath()!!.addPath(clipPath)
                ClipHelper.maskPath()!!.addRect(
                    0f,
                    0f,
                    canvas.width.toFloat(),
                    canvas.height.toFloat(),
                    Path.Direction.CCW
                )
                canvas.drawPath(ClipHelper.maskPath()!!, ClipHelper.maskPaint()!!)
                canvas.restoreToCount(layer)
            }
        } else {
            canvas.withClip(clipPath) {
                canvas.drawBitmap(bitmap, imageMatrix, paint)
            }
        }
        // Boxes are drawn after the clip is restored, so the rounded clip does not cut their
        // strokes. The path object is reused for them once clipping is finished.
        val boxes = elementBoxes
        if (boxes != null) {
            boxes.forEachIndexed { i, show ->
                imageMatrix.mapRect(tempRect, show)
                val stroke: Boolean = i == selectElementBoxIndex
                // Sizes scale with the smaller side of the on-screen box: the radius is at most a
                // third of it and the stroke at most an eighth. Example: a box shown as 60 by 90
                // gets radius min(cornerRadius, 20) and stroke min(dp_3, 7.5).
                val strokeWidth = min(tempRect.width(), tempRect.height()) / 3.toFloat()
                val radius = min(cornerRadius, strokeWidth)
                val strokeWidth1 = min(tempRect.width(), tempRect.height()) / 8.toFloat()
                val strokeWidth2 =
                    min(this.strokeWidth, strokeWidth1)
                val halfStroke = strokeWidth2 / 2f
                // The box is clamped to the image bounds shrunk by half the stroke. This keeps the
                // whole stroke inside the visible image when a box runs past the image edge.
                insetRect.set(renderRectF)
                insetRect.inset(halfStroke, halfStroke)
                val left =
                    min(max(tempRect.left, insetRect.left), insetRect.right)
                val top =
                    min(max(tempRect.top, insetRect.top), insetRect.bottom)
                val right =
                    max(insetRect.left, min(tempRect.right, insetRect.right))
                val bottom =
                    max(insetRect.top, min(tempRect.bottom, insetRect.bottom))
                strokePaint.color = if (stroke) selectedColor else unselectedColor
                // Four rounded corner brackets around the box, kept inside the image
                path.reset()
                // Each moveTo lands exactly on the start point of the arc that follows, so arcTo
                // adds no connecting line. Only four quarter-circle arcs are drawn, one per
                // corner.
                path.moveTo(left, top + radius)
                path.arcTo(RectF(left, top, left + radius * 2, top + radius * 2), 180f, 90f, false)
                path.moveTo(right - radius, top)
                path.arcTo(
                    RectF(right - radius * 2, top, right, top + radius * 2), 270f, 90f, false
                )
                path.moveTo(right, bottom - radius)
                path.arcTo(
                    RectF(
                        right - radius * 2,
                        bottom - radius * 2,
                        right,
                        bottom
                    ),
                    0f,
                    90f,
                    false
                )
                path.moveTo(left + radius, bottom)
                path.arcTo(RectF(left, bottom - radius * 2, left + radius * 2, bottom), 90f, 90f, false)
                strokePaint.strokeWidth = strokeWidth2
                canvas.drawPath(path, strokePaint)
            }
        }
    }

    /**
     * The view bounds become the fit target, and the fit is redone on every size change, which
     * discards any zoom.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        imageRect.set(0f, 0f, w.toFloat(), h.toFloat())
        fitImageMatrix()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) {
            return false
        }
        if (!touchEnabled) {
            return false
        }
        val zoomHelper = zoomHelper
        // Every event reaches the gesture detector, but only multi-touch events reach the scale
        // detector.
        if (event.pointerCount > 1) {
            zoomHelper.scaleDetector.onTouchEvent(event)
        }
        zoomHelper.gestureDetector.onTouchEvent(event)
        // While zoomHelper reports a gesture in progress, the event is consumed. On ACTION_UP the
        // flag is cleared and the image may be animated back.
        val handled = if (event.action == MotionEvent.ACTION_UP && zoomHelper.animating) {
            zoomHelper.animating = false

            val rect = zoomHelper.imageRectProvider()
            val currentRect = RectF()
            val baseMatrix = zoomHelper.baseMatrix
            // The provider rect is mapped through baseMatrix. If the result no longer contains
            // viewRect, the image is animated back.
            baseMatrix.mapRect(currentRect, rect)
            val viewRect = zoomHelper.viewRectProvider()
            // On release, bring the image back if it no longer covers the view
            if (!currentRect.contains(viewRect)) {
                var targetMatrix: Matrix

                // If the mapped rect is no larger than the view in both directions, the target is
                // the full base fit again. Otherwise a copy of the current matrix is passed to
                // constrainMatrixToScope with the two rects.
                if (viewRect.width() >= currentRect.width() && viewRect.height() >= currentRect.height()) {
                    targetMatrix = MatrixUtils.rectToRect(viewRect, rect)
                } else {
                    targetMatrix = Matrix(baseMatrix)
                    RetouchUtils.constrainMatrixToScope(targetMatrix, rect, viewRect)
                }
                // Animates from baseMatrix to the target. The animator is stored so that
                // fitImageMatrix can cancel it.
                val motionAnimator = MatrixAnimator()
                motionAnimator.setMatrices(
                    baseMatrix,
                    targetMatrix
                )
                motionAnimator.addUpdateListener(
                    AnimationUpdateDispatcher(
                        zoomHelper,
                        3
                    )
                )
                motionAnimator.start()
                zoomHelper.animator = motionAnimator
            }
            true
        } else {
            zoomHelper.animating
        }
        if (handled) {
            return true
        }
        if (event.action == MotionEvent.ACTION_UP) {
            // A tap changes the selection only when there is more than one box and a single
            // pointer. With one box the index stays 0.
            if ((elementBoxes?.size ?: 0) > 1 && event.pointerCount == 1) {
                // The finger position is mapped back into bitmap coordinates. Every box that
                // contains it overwrites the index, so where boxes overlap the last one in the
                // list wins.
                elementBoxes!!.forEachIndexed { i, show ->
                    val pointsF = floatArrayOf(event.x, event.y)
                    imageMatrix.invert(inverseMatrix)
                    inverseMatrix.mapPoints(pointsF)
                    if (show.contains(pointsF[0], pointsF[1])) {
                        selectElementBoxIndex = i
                        invalidate()
                    }
                }
            }
        }
        // Returns true even when nothing is hit, so the view keeps receiving the rest of each
        // gesture.
        return true
    }

    /**
     * The == check compares list contents, so an equal list keeps the current selection. Otherwise
     * the largest-area box is selected, and the first one wins on ties: areas 100, 100 and 120
     * select index 2, while areas 100 and 100 select index 0. A null, empty or single-box list
     * selects index 0.
     */
    fun setElementBoxList(elementBoxList: List<RectF>?) {
        if (this.elementBoxes == elementBoxList) {
            return
        }
        this.elementBoxes = elementBoxList
        selectElementBoxIndex = 0
        if (elementBoxList != null && elementBoxList.size > 1) {
            val maxElementBox = elementBoxList.maxWithOrNull(
                Comparator { o1: RectF, o2: RectF ->
                    java.lang.Float.compare(
                        o1.width() * o1.height(),
                        o2.width() * o2.height()
                    )
                }
            )
            if (maxElementBox != null) {
                selectElementBoxIndex = elementBoxList.indexOf(maxElementBox)
            }
        }
        postInvalidate()
    }

    /**
     * A new bitmap resets bitmapRect to its pixel size and refits the matrix, so any zoom is lost.
     * Setting the same bitmap again does nothing.
     */
    fun setBitmap(bitmap: Bitmap) {
        if (this.currentBitmap == bitmap) {
            return
        }
        this.currentBitmap = bitmap
        bitmapRect.set(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
        fitImageMatrix()
        postInvalidate()
    }
}
