/*
 * Displays one bitmap through a render matrix, clipped to a fit-center rectangle when clipping is
 * on, with a mosaic behind it when the bitmap is transparent. Size and padding changes call refit
 * or fitToScope, which build a target matrix from scopeRectF and bitmapRect, then apply it at once
 * or animate toward it while the fit-center rectangle is updated alongside. Every matrix change
 * ends in applyMatrix, which copies into renderMatrix, notifies each registered MatrixHandler and
 * redraws. The initialized flag is set by the first applyMatrix and decides whether later fits may
 * animate. Touch events go to imageTouchProcess.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.studio.preview

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import geometry.RectMatrixUtils

import editor.PreviewInsets as AdManager

import previewgesture.PreviewGestureDetector as EnhancerViewModel
import previewgesture.MatrixHandler
import previewgesture.MosaicDrawerInitializer
import previewgesture.MoveHandler
import previewgesture.RotateHandler
import previewgesture.ScaleHandler
import previewgesture.TapHandler

import geometry.MatrixMath


import animation.MatrixAnimator as AdListSorter
import animation.RectAnimator as Callback

class PicturePreviewView(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs, 0) {
    private val renderMatrix = Matrix()
    /**
     * Returns a copy, so callers cannot change the matrix used for drawing.
     */
    fun getRenderMatrix() = Matrix(renderMatrix)

    private val paint = Paint().apply {
        isAntiAlias = true
        isFilterBitmap = true
    }

    /**
     * The drawer is created on first use, which is the first setBitmap or a draw with the mosaic
     * shown.
     */
    private val mosaicDrawerHolder = lazy(MosaicDrawerInitializer)
    private val transparentMosaicDrawer by mosaicDrawerHolder

    private var bitmap: Bitmap? = null
    private var bitmapTransparent = false
    private val bitmapRect = RectF()
    fun getBitmapRectF() = RectF(bitmapRect)

    /**
     * Maps bitmapRect through renderMatrix, giving the bitmap's current bounds in view
     * coordinates.
     */
    fun getBitmapRenderingRectF(): RectF {
        val rect = RectF()
        renderMatrix.mapRect(rect, bitmapRect)

        return rect
    }
    
    val imageTouchProcess = EnhancerViewModel(
        context,
        ScaleHandler(this),
        MoveHandler(this),
        RotateHandler(this),
        TapHandler(this)
    )

    var clipToScope = false

    /**
     * Null unless clipping is enabled and the fit-center rectangle is non-empty, so onDraw clips
     * only in that case.
     */
    val cropRectF
        get() = if (!fitCenterRect.isEmpty && clipToScope) fitCenterRect else null

    /**
     * Builds the matrix between scopeRectF and bitmapRect in the shared scratchMatrix and reads
     * its scale, overwriting scratchMatrix on each read.
     */
    val dimensionalityScale: Float
        get() {
            val rect = scopeRectF
            val matrix = scratchMatrix
            val matrix2bitmapRect = bitmapRect

            RectMatrixUtils.setRectToRect(matrix, rect, matrix2bitmapRect)

            return MatrixMath.scaleOf(matrix)
        }

    private val fitCenterRect = RectF()
    fun getFitCenterRectF() = RectF(fitCenterRect)
    var onFitCenterRectFChanged: ((RectF) -> Unit)? = null

    /**
     * Every fit-center update goes through here, including animation frames, so
     * onFitCenterRectFChanged sees each one.
     */
    private fun setFitCenterRectF(rect: RectF) {
        fitCenterRect.set(rect)
        onFitCenterRectFChanged?.invoke(fitCenterRect)
    }

    var showTransparentBg = false
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Listeners are notified in registration order after each render matrix change.
     */
    private val matrixChangeListeners = arrayListOf<MatrixHandler>()

    var scopeInsets: AdManager? = null
    /**
     * The area the bitmap is fitted into: the view minus its padding, shrunk further at top and
     * bottom by scopeInsets when set. A new RectF is built on each read.
     */
    val scopeRectF: RectF
        get() = RectF(
            paddingLeft.toFloat(),
            (scopeInsets?.top ?: 0) + paddingTop.toFloat(),
            width - paddingRight.toFloat(),
            height - (scopeInsets?.bottom ?: 0) - paddingBottom.toFloat()
        )

    private var initialized = false
    private var matrixAnimator: AdListSorter? = null
    private var rectAnimator: Callback? = null

    private val scratchMatrix = Matrix()

    /**
     * Fits the whole bitmap into scopeRectF. The block runs when the animation ends, or at once if
     * the matrix already matches. Nothing animates before the first applyMatrix.
     */
    fun fitToScope(animated: Boolean = true, block: (() -> Unit)? = null) {
        // Cancel the running matrix and rect animations.
        currentAnimator?.cancel()
        rectAnimator?.cancel()

        // Without a size or a bitmap there is nothing to fit, and block is not run.
        if (isLayoutEmpty()) return

        val matrix = RectMatrixUtils.rectToRect(scopeRectF, bitmapRect)
        val canAnimate = initialized && animated

        if (canAnimate) {
            matrixAnimator = animateMatrix(matrix, block)
        } else {
            applyMatrix(matrix, false)
        }

        // Passing skipMatrix as true makes the fit-center rectangle follow the whole bitmap, not
        // the previous fit-center rectangle.
        animateFitCenterRect(canAnimate, true)
    }

    fun isLayoutEmpty() = width == 0 || height == 0 || bitmapRect.isEmpty

    /**
     * After initialization, when no matrix animation is running, keeps the current zoom and pan by
     * post-concatenating a mapping built from the new scope and the old fit-center rectangle.
     * Otherwise it falls back to fitting the whole bitmap.
     */
    fun refit(animated: Boolean) {
        if (isLayoutEmpty()) return

        val isCurrentlyAnimating = matrixAnimator?.isRunning == true
        val matrix: Matrix

        if (initialized && !isCurrentlyAnimating) {
            // Adjust the matrix to fit the new layout.
            matrix = Matrix(renderMatrix)
            matrix.postConcat(RectMatrixUtils.rectToRect(scopeRectF, fitCenterRect))
        } else {
            matrixAnimator?.cancel()

            rectAnimator?.cancel()
            matrix = RectMatrixUtils.rectToRect(scopeRectF, bitmapRect)
        }

        val canAnimate = initialized && animated

        if (canAnimate) {
            val animator = animateMatrix(matrix, null)
            if (isCurrentlyAnimating) {
                matrixAnimator = animator
            }
        } else {
            applyMatrix(matrix, false)
        }

        animateFitCenterRect(canAnimate, isCurrentlyAnimating)
    }

    /**
     * Takes the source rectangle, which is the fit-center rectangle, or the bitmap when that is
     * empty or skipMatrix is set. It maps the source through the scope-fit matrix, then either
     * sets the result or animates toward it from the current fitCenterRect.
     */
    fun animateFitCenterRect(animated: Boolean, skipMatrix: Boolean) {
        rectAnimator?.cancel()

        val fromRect = RectF()

        if (!fitCenterRect.isEmpty && !skipMatrix) {
            val toRect = RectF(fitCenterRect)
            RectMatrixUtils.rectToRect(scopeRectF, toRect).mapRect(fromRect, fitCenterRect)
        } else {
            val toRect = RectF(bitmapRect)
            RectMatrixUtils.rectToRect(scopeRectF, toRect).mapRect(fromRect, toRect)
        }

        if (animated) {
            rectAnimator = Callback().also {
                it.setRange(
                    fitCenterRect,
                    fromRect
                )
                it.addUpdateListener { applyAnimatedFitCenter(it) }
                it.start()
            }
        } else {
            setFitCenterRectF(fromRect)
        }
    }

    private fun applyAnimatedFitCenter(animator: ValueAnimator) {
        setFitCenterRectF(animator.animatedValue as RectF)
    }

    private var currentAnimator: AdListSorter? = null

    /**
     * Animates from a copy of the current render matrix to the target, applying each frame through
     * applyMatrix, and cancels any earlier animation. When the matrices are already equal it runs
     * block at once and returns null.
     */
    fun animateMatrix(matrix: Matrix, block: (() -> Unit)? = null): AdListSorter? {
        currentAnimator?.cancel()

        if (renderMatrix == matrix) {
            block?.invoke()
            return null
        }

        val animator = AdListSorter().apply {
            setMatrices(Matrix(renderMatrix), matrix)
            addUpdateListener { applyAnimatedMatrix(it) }
            // Android's Animator also calls onAnimationEnd after cancel, so block runs when the
            // animation is cancelled too.
            addListener(AnimationEndListener { block?.invoke() })
            start()
        }

        currentAnimator = animator

        return animator
    }

    internal fun applyAnimatedMatrix(animator: ValueAnimator) {
        applyMatrix(animator.animatedValue as Matrix, false)
    }

    /**
     * Keeps the current transform when skipFit is set, the aspect ratio is unchanged and
     * renderMatrix is affine. Otherwise it resets all fit state and fits without animation.
     */
    fun setBitmap(
        bitmap: Bitmap,
        bitmapTransparent: Boolean,
        skipFit: Boolean = true,
        animated: Boolean = true
    ) {
        transparentMosaicDrawer.setSize(bitmap.width, bitmap.height)
        val rect = bitmapRect
        val originRectEmpty = rect.isEmpty
        val originRatio = rect.width() / rect.height()
        val nextRatio = bitmap.width.toFloat() / bitmap.height.toFloat()
        // Exact float comparison: 1000x500 and 2000x1000 both give 2.0 and take the keep path,
        // while a ratio that differs in its last bit takes the reset path.
        val ratioEqual = !originRectEmpty && originRatio == nextRatio
        this.bitmap = bitmap
        this.bitmapTransparent = bitmapTransparent

        // If the aspect ratio is unchanged, then you can reuse renderMatrix, bitmapRect and fitCenterRect
        if (skipFit && ratioEqual && renderMatrix.isAffine) {
            // Update the matrix and bitmapRect, each matrix change listener will receive the callback
            if (rect.width() != bitmap.width.toFloat()) {
                val oldBitmapRect = RectF(rect)
                rect.set(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
                val replenishMatrix2bitmapRect = RectMatrixUtils.rectToRect(oldBitmapRect, rect)
                // This edits renderMatrix directly and bypasses applyMatrix, so listeners are
                // notified here.
                renderMatrix.preConcat(replenishMatrix2bitmapRect)
                matrixChangeListeners.forEach { l -> l.onMatrixChanged(renderMatrix) }
            }

            invalidate()

            if (animated) {
                fitToScope()
            }
        } else {
            rect.set(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
            renderMatrix.reset()
            fitCenterRect.setEmpty()
            // Clearing initialized makes applyMatrix accept even an equal matrix and stops
            // fitToScope from animating.
            initialized = false
            fitToScope(false)
        }
    }

    /**
     * The fit rectangle is set before the matrix is applied, and force makes applyMatrix notify
     * even when the edited matrix is unchanged.
     */
    fun transformMatrix(block: (Matrix) -> Unit, toFitRect: RectF? = null) {
        val matrix = Matrix(renderMatrix)
        block(matrix)

        if (toFitRect != null) {
            setFitCenterRectF(toFitRect)
        }

        applyMatrix(matrix, true)
    }

    fun addMatrixChangeListener(matrixChangeLister: MatrixHandler) {
        // A new listener receives the current matrix immediately, before it is added to the list.
        matrixChangeLister.onMatrixChanged(renderMatrix)
        matrixChangeListeners.add(matrixChangeLister)
    }

    fun removeMatrixChangeListener(matrixChangeLister: MatrixHandler) {
        matrixChangeListeners.remove(matrixChangeLister)
    }

    fun applyMatrix(matrix: Matrix, force: Boolean) {
        // Unchanged matrices are skipped only after initialization and only when force is false.
        if (matrix == renderMatrix && initialized && !force) return

        renderMatrix.set(matrix)
        matrixChangeListeners.forEach { l -> l.onMatrixChanged(renderMatrix) }
        invalidate()
        initialized = true
    }

    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        super.setPadding(left, top, right, bottom)
        // refit returns early until the view has a size and a bitmap.
        refit(animated = true)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (isLayoutEmpty()) return

        bitmap?.let { take ->
            canvas.save()
            val clipToScope = cropRectF

            if (clipToScope != null) {
                canvas.clipRect(clipToScope)
            }

            if (showTransparentBg && bitmapTransparent) {
                // The mosaic is drawn first, so it shows through the bitmap's transparent pixels.
                transparentMosaicDrawer.draw(canvas, renderMatrix)
            }

            canvas.drawBitmap(take, renderMatrix, paint)
            canvas.restore()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // An old height of 0 means the first layout, so the whole bitmap is fitted. Later size
        // changes keep the zoom through refit.
        if (oldh != 0) {
            refit(animated = false)
        } else {
            fitToScope(false)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) return false

        imageTouchProcess.handleTouchEvent(event)
        // Returning true for every event keeps the remaining events of a gesture coming to this
        // view.
        return true
    }

    class AnimationEndListener(
        val block: (() -> Unit)?
    ) : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) = Unit
        override fun onAnimationEnd(animation: Animator) {
            block?.invoke()
        }
        override fun onAnimationCancel(animation: Animator) = Unit
        override fun onAnimationRepeat(animation: Animator) = Unit
    }
}
