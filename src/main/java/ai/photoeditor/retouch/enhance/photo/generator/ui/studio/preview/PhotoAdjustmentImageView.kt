/*
 * Displays a bitmap through a single render matrix and supports pinch zoom and panning.
 * onSizeChanged derives the padded scope rect and the largest centered 3:4 rect, then refits the
 * bitmap. Refitting either fits the bitmap into the 3:4 rect or scope, or fills the scope, and
 * updates minScale to match. Touch events feed the scale and pan detectors. When a scale or drag
 * gesture ends, the image is refit or animated back inside the scope. Drawing stacks an optional
 * mosaic behind transparent pixels, the bitmap, an optional mask outside the 3:4 rect and an
 * optional face box, all mapped through the same matrix. Every applyMatrix and zoomBy call
 * notifies matrixChangeListeners.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.studio.preview

import geometry.RectMatrixUtils

import listeners.MatrixAnimationListener
import listeners.MatrixChangeListener
import listeners.MatrixUpdateListener
import listeners.PanGestureListener
import listeners.PinchScaleListener

import app.AppContext

import draw.MosaicPainter

import ai.photoeditor.retouch.enhance.photo.generator.R

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View

import animation.MatrixAnimator

import java.util.ArrayList

import kotlin.math.ceil
import kotlin.math.floor

import mosaic.TransparentMosaicDrawer

import transform.MatrixClamp

/**
 * Studio image preview with pinch-zoom and panning, an optional 3:4 center mask,
 * a transparency mosaic background and a face bounding box overlay.
 */
class PhotoAdjustmentImageView(context: Context, attrs: AttributeSet?) : View(context, attrs, 0) {

    // ── rendering primitives ──
    private var bitmap: Bitmap? = null
    /**
     * Mosaic is drawn only when this is set and the current bitmap was flagged as having
     * transparency; setting it redraws.
     */
    var showTransparentBg = false
        set(value) { field = value; invalidate() }
    var showCenterMask = false
        set(value) { field = value; invalidate() }

    private val bitmapPaint = Paint().apply { isAntiAlias = true; isFilterBitmap = true }
    private val renderMatrix = Matrix()

    /**
     * Lazy creation; setBitmap reads it, so the drawer exists from the first bitmap on.
     */
    private val mosaicDrawerLazy = lazy { TransparentMosaicDrawer() }
    private val transparentMosaicDrawer: TransparentMosaicDrawer get() = mosaicDrawerLazy.value

    private val contentRect = RectF()

    // bounds for mapping
    private val scopeRect = RectF()

    private val centerMaskPaint = Paint().apply {
        color = AppContext.context.resources.getColor(R.color.color_0e1015_70p, null)
        style = Paint.Style.FILL
    }
    private val center34Rect = RectF()

    /**
     * Refits only on an actual change and only once a bitmap is set.
     */
    var useFitCenter = false
        set(value) {
            if (field != value) {
                field = value
                if (bitmap != null) fitContent()
            }
        }
    var disableGestures = false
    private var hasTransparency = false
    var scaling = false
    var dragging = false

    /**
     * Bounding box in bitmap coordinates; assigning it redraws only while the box is shown.
     */
    var faceBoundingBox: Rect? = null
        set(value) { field = value; if (showFaceBoundingBox) invalidate() }
    var showFaceBoundingBox = false
        set(value) { field = value; invalidate() }

    private val faceBoxPaint = Paint().apply {
        color = AppContext.context.resources.getColor(R.color.color_0ff2d4, null)
        style = Paint.Style.STROKE
        strokeWidth = 4f
        isAntiAlias = true
    }

    // ── matrix transform ──
    private var matrixAnimator: MatrixAnimator? = null
    val matrixChangeListeners = ArrayList<MatrixChangeListener>()

    /**
     * Reads the scale-x entry of the matrix as the zoom level, which matches the uniform scale for
     * scale-and-translate matrices.
     */
    private val currentScale: Float
        get() {
            val values = FloatArray(9)
            renderMatrix.getValues(values)
            return values[0]
        }

    /**
     * Lower zoom bound for snap-back and zoomBy; set to fitScale in fit mode and fillScale in fill
     * mode.
     */
    private var minScale = 1f
    private val maxScale = 5f
    private var fillScale = 1f
    private var fitScale = 1f

    // ── gesture detection ──
    private val scaleDetector = ScaleGestureDetector(context, PinchScaleListener(this))
    private val gestureDetector = GestureDetector(context, PanGestureListener(this))

    // ── layout and matrix helpers ──
    private val isEmptyLayout: Boolean
        get() = width == 0 || height == 0 || contentRect.isEmpty

    private fun notifyMatrixChanged() {
        matrixChangeListeners.forEach { it.onMatrixChanged(renderMatrix) }
    }

    /**
     * Does nothing until the view has a size and the bitmap a non-empty rect.
     */
    private fun fitContent() {
        if (useFitCenter) {
            if (isEmptyLayout) return
            val src = contentRect
            // Fits into the 3:4 rect when one exists, otherwise into the whole scope.
            val dst = if (center34Rect.isEmpty) scopeRect else center34Rect

            val fitMatrix = RectMatrixUtils.rectToRect(dst, src)
            applyMatrix(fitMatrix)
            if (!isEmptyLayout) {
                val fitTarget = if (center34Rect.isEmpty) scopeRect else center34Rect
                // Fit uses the smaller ratio: a 300x400 target and a 600x1000 bitmap give 0.5 and
                // 0.4, so fitScale is 0.4 and the whole image shows.
                val scaleX = fitTarget.width() / contentRect.width()
                val scaleY = fitTarget.height() / contentRect.height()
                fitScale = minOf(scaleX, scaleY)
                // useFitCenter is true on this branch, so minScale becomes fitScale.
                minScale = if (useFitCenter) fitScale else fillScale
            }
        } else {
            if (isEmptyLayout) return
            fillContentToScope(scopeRect)
        }
    }

    private fun fillContentToScope(scope: RectF) {
        val src = contentRect

        val matrix = Matrix()
        // translate center to center
        matrix.setTranslate(scope.centerX() - src.centerX(), scope.centerY() - src.centerY())

        // scale to fill
        val scaleX = scope.width() / src.width()
        val scaleY = scope.height() / src.height()
        // Fill uses the larger ratio: a 1080x1440 scope and a 2000x2000 bitmap give 0.54 and 0.72,
        // so 0.72 covers the scope and the sides overflow.
        val scale = maxOf(scaleX, scaleY)
        matrix.postScale(scale, scale, scope.centerX(), scope.centerY())

        applyMatrix(matrix)
        if (!isEmptyLayout) {
            val scaleX = scope.width() / contentRect.width()
            val scaleY = scope.height() / contentRect.height()
            fillScale = maxOf(scaleX, scaleY)
            minScale = if (useFitCenter) fitScale else fillScale
        }
    }

    /**
     * Replaces the bitmap, resets the content rect and mosaic corners, then refits.
     */
    fun setBitmap(bmp: Bitmap, hasTransparency: Boolean) {
        bitmap = bmp
        this.hasTransparency = hasTransparency
        contentRect.set(0f, 0f, bmp.width.toFloat(), bmp.height.toFloat())

        val w = bmp.width.toFloat()
        val h = bmp.height.toFloat()
        val drawer = transparentMosaicDrawer
        // Corners go clockwise from top-left, the order onDraw follows to build the clip path.
        drawer.srcPoints = floatArrayOf(
            0f, 0f, // top-left
            w, 0f, // top-right
            w, h, // bottom-right
            0f, h // bottom-left
        )
        fitContent()
    }

    fun applyMatrix(matrix: Matrix) {
        matrix.equals(renderMatrix)
        renderMatrix.set(matrix)
        notifyMatrixChanged()
        invalidate()
    }

    /**
     * Each getter returns a copy, so callers cannot change the view's internal state.
     */
    fun getRenderMatrix(): Matrix = Matrix(renderMatrix)
    fun getBitmapRectF(): RectF = RectF(contentRect)
    fun getScopeRectF(): RectF = RectF(scopeRect)
    fun getCenter34RectF(): RectF = RectF(center34Rect)

    fun getBitmapRenderingRectF(): RectF {
        val rectF = RectF()
        // mapRect gives the axis-aligned bounds of the bitmap in view coordinates.
        renderMatrix.mapRect(rectF, contentRect)
        return rectF
    }

    fun getFaceBoundingBoxInView(): RectF? {
        // Returns null when no face box is set; otherwise the box is mapped into view coordinates.
        val rect = faceBoundingBox ?: return null
        val faceRect = RectF(rect)
        val viewRect = RectF()
        renderMatrix.mapRect(viewRect, faceRect)
        return viewRect
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Nothing is drawn before layout or before a bitmap is set.
        if (isEmptyLayout) return
        val bmp = bitmap ?: return

        canvas.save()

        // 1. draw mosaic background if needed, clipped to the mapped bitmap corners
        if (showTransparentBg && hasTransparency) {
            val drawer = transparentMosaicDrawer
            val srcPoints = drawer.srcPoints
            if (srcPoints != null) {
                val dstPoints = drawer.dstPoints
                renderMatrix.mapPoints(dstPoints, srcPoints)
                val clipPath = drawer.clipPath
                clipPath.reset()
                // Rounding each corner inward keeps the mosaic from spilling past the bitmap's
                // mapped edges.
                clipPath.moveTo(ceil(dstPoints[0]), ceil(dstPoints[1]))
                clipPath.lineTo(floor(dstPoints[2]), ceil(dstPoints[3]))
                clipPath.lineTo(floor(dstPoints[4]), floor(dstPoints[5]))
                clipPath.lineTo(ceil(dstPoints[6]), floor(dstPoints[7]))
                clipPath.close()
                // An extra save level scopes the clip to the mosaic only, so the bitmap is drawn
                // unclipped.
                val saveCount = canvas.save()
                canvas.clipPath(clipPath)
                try {
                    MosaicPainter.paint(canvas, drawer.pattern, 0, 0, drawer.bounds, 13)
                } finally {
                    canvas.restoreToCount(saveCount)
                }
            }
        }

        // 2. draw bitmap
        canvas.drawBitmap(bmp, renderMatrix, bitmapPaint)

        // 3. draw center mask if needed
        if (showCenterMask) {
            // The top and bottom strips span the full scope width.
            if (center34Rect.top > scopeRect.top) canvas.drawRect(
                scopeRect.left, scopeRect.top, scopeRect.right, center34Rect.top, centerMaskPaint
            )
            if (center34Rect.bottom < scopeRect.bottom) canvas.drawRect(
                scopeRect.left, center34Rect.bottom, scopeRect.right, scopeRect.bottom, centerMaskPaint
            )
            // The side strips cover only the band between the 3:4 rect's top and bottom, so no
            // strip overlaps another and doubles the tint.
            if (center34Rect.left > scopeRect.left) canvas.drawRect(
                scopeRect.left, center34Rect.top, center34Rect.left, center34Rect.bottom, centerMaskPaint
            )
            if (center34Rect.right < scopeRect.right) canvas.drawRect(
                center34Rect.right, center34Rect.top, scopeRect.right, center34Rect.bottom, centerMaskPaint
            )
        }

        // 4. draw face bounding box if enabled
        if (showFaceBoundingBox) {
            faceBoundingBox?.let { rect ->
                val faceRect = RectF(rect)
                val mappedRect = RectF()
                renderMatrix.mapRect(mappedRect, faceRect)
                canvas.drawRect(mappedRect, faceBoxPaint)
                // Also marks the box center with an 8 px circle.
                canvas.drawCircle(mappedRect.centerX(), mappedRect.centerY(), 8f, faceBoxPaint)
            }
        }

        canvas.restore()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Scope is the view area inside its padding.
        scopeRect.set(
            paddingLeft.toFloat(),
            paddingTop.toFloat(),
            width.toFloat() - paddingRight,
            height.toFloat() - paddingBottom,
        )
        if (!scopeRect.isEmpty) {
            val centerX = scopeRect.centerX()
            val centerY = scopeRect.centerY()
            val w = scopeRect.width()
            val h = scopeRect.height()
            val actualRatio = w / h
            val ratio: Float

            // largest 3:4 rect centered in the scope
            if (actualRatio > 0.75f) {
                ratio = 0.75f
                val mh = h / 2f
                val mw = mh * ratio
                center34Rect.set(centerX - mw, centerY - mh, centerX + mw, centerY + mh)
            } else {
                // Otherwise width limits it: 600x1000 gives a 600x800 rect.
                ratio = 0.75f
                val mw = w / 2f
                val mh = mw / ratio
                center34Rect.set(centerX - mw, centerY - mh, centerX + mw, centerY + mh)
            }
        }

        // Size changes refit an existing bitmap against the new rects.
        bitmap?.let { fitContent() }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) return false
        // With gestures disabled, touch handling falls back to View.
        if (disableGestures) return super.onTouchEvent(event)

        // The scale detector only receives events with more than one pointer.
        if (event.pointerCount > 1) scaleDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)
        // Snap-back runs only on the finger lift that ends a scale or drag.
        if (event.action == MotionEvent.ACTION_UP && (scaling || dragging)) {
            scaling = false; dragging = false
            val contentRenderRect = getBitmapRenderingRectF()
            // Zoomed below the minimum, the image jumps back to its fitted state without
            // animation.
            if (currentScale < minScale) {
                fitContent()
                return true
            }

            // In fill mode, an image smaller than the scope in both dimensions is also refit.
            if (!useFitCenter && contentRenderRect.width() < scopeRect.width() && contentRenderRect.height() < scopeRect.height()) {
                fitContent()
                return true
            }

            // oldMatrix is the live render matrix, not a copy; only newMatrix is clamped.
            val oldMatrix = renderMatrix
            val newMatrix = Matrix(oldMatrix)
            MatrixClamp.clampToScope(newMatrix, contentRect, scopeRect)
            if (!newMatrix.equals(oldMatrix)) {
                matrixAnimator?.cancel()
                if (oldMatrix != newMatrix) {
                    // Cancels any running animation, then animates from the current matrix to the
                    // clamped one.
                    matrixAnimator = MatrixAnimator().apply {
                        setMatrices(oldMatrix, newMatrix)
                        addUpdateListener(MatrixUpdateListener(this@PhotoAdjustmentImageView))
                        addListener(MatrixAnimationListener())
                        start()
                    }
                }
            }
        }
        // Every event is consumed while gestures are enabled.
        return true
    }

    companion object {
        const val defaultMode = 0

        @JvmStatic
        fun zoomBy(view: PhotoAdjustmentImageView, factor: Float, focusX: Float, focusY: Float) {
            val newScale = view.currentScale * factor
            if (newScale < view.minScale || newScale > view.maxScale) return
            view.renderMatrix.postScale(factor, factor, focusX, focusY)
            view.notifyMatrixChanged()
            view.invalidate()
        }
    }
}
