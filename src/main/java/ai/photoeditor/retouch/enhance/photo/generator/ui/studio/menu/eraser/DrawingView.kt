/*
 * Records brush, erase and restore strokes made with one finger over an image, keeping each point
 * in image coordinates through an inverse matrix. dispatchTouchEvent forwards any gesture that
 * gains a second pointer to touchForwardView, and passes one-finger gestures to onTouchEvent.
 * There a Path and a text list of its points grow with each move, and a delayed runnable turns a
 * held touch into an EraserStroke in paths. onDraw applies scaleMatrix, then draws the restore and
 * mask bitmaps and the brush cursors. An image must be set first so that prepareBuffers can size
 * those bitmaps to match it.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.eraser

import ai.photoeditor.retouch.enhance.photo.generator.R
import studio.StudioTracker as LogTracker
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import app.eraser.EraserPaint
import app.eraser.EraserStroke
import app.eraser2.DrawCurrentPathCoroutine
import app.ui.hide
import app.ui.show
import config.BuildFlags
import strings.StringDecoder
import geometry.MatrixMath
import app.graphics.BitmapUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import android.util.Log

@Suppress("DEPRECATION", "KotlinConstantConditions")
class DrawingView(context: Context, attrs: AttributeSet) : View(context, attrs, 0) {

    /**
     * Lower end of the brush width range used by setBrushSize; maxBrushSize is the upper end.
     */
    private val baseStrokeWidth: Float
    private val maxBrushSize: Float
    private val ringWidth: Float

    /**
     * Committed strokes in order; getDrawingAreaMask replays every non-restore entry.
     */
    val paths = ArrayList<EraserStroke>()
    /**
     * Text form of the points in the current gesture, rebuilt on each ACTION_DOWN and grown by
     * appendPathPoint.
     */
    private var pathData = ""

    /**
     * Of these three paints, currentPaint picks one by mode; setBrushSize replaces each with a
     * resized copy.
     */
    internal var brushPaint: Paint
    internal var clearPaint: Paint
    internal var restorePaint: Paint
    private val debugPaint = Paint().apply {
        color = Color.RED
        textSize = 40f
        isAntiAlias = true
    }
    /**
     * Brush width in view pixels before zoom; paint stroke widths are this value divided by the
     * scaleMatrix scale.
     */
    internal var brushSize: Float

    private val handler = Handler(Looper.getMainLooper())
    /**
     * A touch must be held this long with no second pointer before a stroke is committed, so a
     * pinch that begins with one finger leaves no stroke.
     */
    private val delayMillis = 50L

    /**
     * scaleMatrix maps image coordinates to the view; onTouchEvent maps touches back through
     * inverseMatrix, so points land on the drawn image only while the two matrices are inverses.
     */
    internal val scaleMatrix = Matrix()
    internal val inverseMatrix = Matrix()
    var initialScale: Float? = null
    var fixedEraseStroke = false
    /**
     * Never modified, so setMatrix(drawMatrix) in onDraw drops the zoom and the start cursor is
     * drawn in plain view coordinates.
     */
    private val drawMatrix = Matrix()

    // Starts a new stroke once the touch has been held without a second pointer
    private val hideRunnable = Runnable {
        // A second pointer sets multiTouch and removes this runnable, but the flag is checked
        // again here in case the runnable is already running.
        if (!multiTouch) {
            val tag = StringDecoder.decode("", "")
            val message = StringDecoder.decode("", "")
            if (BuildFlags.debug) {
                Log.d(tag, "[" + tag + message)
            }
            // stopAction clears currentPath on lift, so a tap shorter than the delay commits no
            // stroke.
            if (currentPath != null) {
                // The stroke starts from the points gathered so far; appendPathPoint keeps its
                // pathData current while drawing is true.
                currentStroke = EraserStroke(pathData, eraserPaint, restoreMode, eraseMode)
                if (eraseMode) eraserAnalytics?.log(StringDecoder.decode("", ""))
                currentStroke?.let { paths.add(it) }
                setDrawStatus(true)
                updateMagnifier()
            }
        }
    }
    /**
     * Main-thread scope used by onDraw and by the ring ending in onTouchEvent.
     */
    private val scope = MainScope()

    var touchX = 0f
    var touchY = 0f

    var touchForwardView: View? = null
    internal var imageBitmap: Bitmap? = null
    var maskBitmap: Bitmap? = null
    var restoreAreaBitmap: Bitmap? = null
        private set
    var imageUri: Uri? = null

    internal var maskCanvas: Canvas? = null
    internal var restoreCanvas: Canvas? = null

    private var callback: TouchCallback? = null
    private var magnifier: EraserMagnifyView? = null

    var lastValue: Float? = null
    var eraserAnalytics: LogTracker? = null
    internal var currentStroke: EraserStroke? = null
    private var currentPath: Path? = null

    /**
     * Latest touch point in image coordinates, used by the path, the cursor and the magnifier.
     */
    private var mappedX = 0f
    private var mappedY = 0f

    private var showCursor = false
    var showStartCursor = false
    private var touchDisabled = false
    private var drawing = false
    /**
     * True only between the runnable committing a stroke and the stroke being stopped by lift,
     * cancel or a second pointer.
     */
    internal val isTouching get() = drawing
    private var multiTouch = false
    /**
     * When true and not erasing, strokes end as closed rings and the cursor uses a fixed 30% size;
     * setBrushSize sets it back to false.
     */
    private var customBrushSize = false

    private var eraseMode = false
    private var restoreMode = false
    private var debug = false
    private var moved = false

    init {
        baseStrokeWidth = resources.getDimension(R.dimen.dp_1)
        maxBrushSize = resources.getDimension(R.dimen.dp_88)
        ringWidth = resources.getDimension(R.dimen.dp_3)

        brushPaint = Paint().apply {
            xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC)
            color = context.getColor(R.color.color_eraser_brush)
            strokeWidth = baseStrokeWidth
            style = Paint.Style.STROKE
            isAntiAlias = true
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
        }

        clearPaint = Paint().apply {
            color = Color.TRANSPARENT
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            strokeWidth = baseStrokeWidth
            style = Paint.Style.STROKE
            isAntiAlias = true
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
        }

        restorePaint = Paint().apply {
            xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OVER)
            strokeWidth = baseStrokeWidth
            style = Paint.Style.STROKE
            isAntiAlias = true
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
        }

        // Touch starts disabled, so dispatchTouchEvent rejects everything until
        // setDisableTouch(false).
        touchDisabled = true
        brushSize = baseStrokeWidth
        // A hardware layer makes the CLEAR and DST_OVER modes act on this view's own layer rather
        // than on what is drawn behind it.
        setLayerType(LAYER_TYPE_HARDWARE, null)
    }

    /**
     * Erase mode takes precedence when both erase and restore are set.
     */
    private val currentPaint: Paint
        get() = when {
            eraseMode -> clearPaint
            restoreMode -> restorePaint
            else -> brushPaint
        }

    /**
     * Builds a new EraserPaint on each read, with mode code 1 for erase, 3 for restore (with the
     * image Uri) or DEFAULT_MODE, and the width of the matching paint.
     */
    private val eraserPaint: EraserPaint
        get() = when {
            eraseMode -> EraserPaint(1, clearPaint.strokeWidth)
            restoreMode -> EraserPaint(3, restorePaint.strokeWidth, imageUri)
            else -> EraserPaint(DEFAULT_MODE, brushPaint.strokeWidth)
        }

    private fun setDrawStatus(drawing: Boolean) {
        this.drawing = drawing
        magnifier?.visibility = if (drawing) VISIBLE else GONE
    }

    /**
     * Divides by image size, e.g. x 540 on a 1080-wide image gives 0.5. With no image it returns
     * (0, 0), which onTouchEvent counts as inside the image.
     */
    fun normalizePoint(x: Float, y: Float): Pair<Float, Float> {
        val image = imageBitmap ?: return Pair(0f, 0f)
        return Pair(x / image.width, y / image.height)
    }

    /**
     * Once a second pointer lands, every later event of the gesture, up to and including the final
     * lift, goes to touchForwardView and not to onTouchEvent; multiTouch is cleared only by the
     * next ACTION_DOWN.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev == null) return super.dispatchTouchEvent(null)
        if (touchDisabled) return false

        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                multiTouch = false
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                multiTouch = true
                handler.removeCallbacks(hideRunnable)
                setDrawStatus(false)
                callback?.onMultiTouch()
            }
        }

        if (multiTouch) {
            val forward = touchForwardView
            if (forward != null) {
                val eventCopy = MotionEvent.obtain(ev)
                val loc = IntArray(2)
                forward.getLocationOnScreen(loc)
                val own = IntArray(2)
                getLocationOnScreen(own)
                // Shifts the copy into the target's coordinates: if this view is at screen y 200
                // and the target at y 100, a y of 50 becomes 150.
                eventCopy.offsetLocation((own[0] - loc[0]).toFloat(), (own[1] - loc[1]).toFloat())
                forward.dispatchTouchEvent(eventCopy)
                // The obtained copy is released once the target has handled it.
                eventCopy.recycle()
            }
            return true
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Replays the non-restore strokes onto a new bitmap the size of the mask, then sets each pixel
     * to black or white by its alpha. No mask gives null. It calls getPixel once per pixel, so a
     * 1000x1000 mask means a million calls.
     */
    suspend fun getDrawingAreaMask(): Bitmap? {
        val mask = maskBitmap ?: return null
        val w = mask.width
        val h = mask.height
        val result = BitmapUtils.createBitmap(w, h)
        val tempCanvas = Canvas(result)
        paths.filter { !it.isRestore }
            .forEach { stroke ->
                tempCanvas.drawPath(stroke.path(), stroke.paint())
            }

        for (x in 0 until w) {
            for (y in 0 until h) {
                val pixel = result.getPixel(x, y)
                val alpha = Color.alpha(pixel)

                if (alpha == 0) {
                    // 100% trong suốt -> đổi thành đen
                    result.setPixel(x, y, Color.BLACK)
                } else {
                    // có trong suốt một phần -> đổi thành trắng hoàn toàn
                    result.setPixel(x, y, Color.WHITE)
                }
            }
        }
        return result
    }

    /**
     * The Path uses the mappedX/mappedY fields while the text uses the arguments; every caller
     * shown here passes those same fields.
     */
    fun appendPathPoint(x: Float, y: Float) {
        currentPath?.lineTo(mappedX, mappedY)
        pathData += StringDecoder.decode("", "") + x + " " + y + " "
        if (drawing) currentStroke?.pathData = pathData
    }

    /**
     * Reuses a bitmap when its size matches the image, clearing it to transparent, and otherwise
     * makes a new bitmap and canvas. With recreate false the restore bitmap keeps its contents.
     */
    fun prepareBuffers(recreate: Boolean) {
        val fg = imageBitmap ?: return
        if (maskBitmap == null || maskBitmap!!.width != fg.width || maskBitmap!!.height != fg.height) {
            maskBitmap = BitmapUtils.createBitmap(fg.width, fg.height)
            maskCanvas = Canvas(maskBitmap!!)
        } else {
            maskBitmap?.eraseColor(Color.TRANSPARENT)
        }
        if (recreate) {
            if (restoreAreaBitmap == null || restoreAreaBitmap!!.width != fg.width || restoreAreaBitmap!!.height != fg.height) {
                restoreAreaBitmap = BitmapUtils.createBitmap(fg.width, fg.height)
                restoreCanvas = Canvas(restoreAreaBitmap!!)
            } else {
                restoreAreaBitmap?.eraseColor(Color.TRANSPARENT)
            }
        }
        // Dropped so that later points do not update a stroke made before the reset.
        currentStroke = null
    }

    override fun onDraw(canvas: Canvas) {

        // Nothing is drawn until prepareBuffers has made a mask.
        maskBitmap ?: return

        val s = System.currentTimeMillis()

        // After this, bitmaps drawn at 0,0 line up with the image coordinates of the touch points.
        canvas.concat(scaleMatrix)

        // The block is dispatched to the main thread and runs after this onDraw returns. It checks
        // currentPath at that later time.
        scope.launch(Dispatchers.Main) {
            currentPath ?: return@launch
            DrawCurrentPathCoroutine(this@DrawingView)()
        }

        // ----------- vẽ mask + restore ----------- //
        restoreAreaBitmap?.let {
            canvas.drawBitmap(it, 0f, 0f, null)
        }
        maskBitmap?.let {
            canvas.drawBitmap(it, 0f, 0f, null)
        }
        // ----------- vẽ cursor tròn ----------- //
        if (showCursor && drawing) {
            val ringWidth = resources.getDimension(R.dimen.dp_2)
            // Ring mode shows a fixed 30% size: with a base of 3 and a maximum of 264, (264 - 3) *
            // 0.3 + 3 = 81.3.
            val viewSize: Float = if (customBrushSize && !eraseMode) {
                (maxBrushSize - baseStrokeWidth) * 0.3f + baseStrokeWidth
            } else {
                brushSize
            }
            // Dividing by the zoom undoes the concat, so the cursor keeps its screen size: at zoom
            // 2 the image-space radius halves and the matrix doubles it back.
            val radius = (viewSize + ringWidth) / MatrixMath.scaleOf(scaleMatrix) / 2f
            canvas.drawCircle(
                mappedX,
                mappedY,
                radius,
                Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    color = context.getColor(R.color.white)
                    style = Paint.Style.STROKE
                    strokeWidth = ringWidth / MatrixMath.scaleOf(scaleMatrix)
                }
            )
            canvas.drawCircle(
                mappedX,
                mappedY,
                viewSize / MatrixMath.scaleOf(scaleMatrix) / 2f,
                Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    color = context.getColor(R.color.color_eraser_brush)
                    style = Paint.Style.FILL
                }
            )
        }
        // ----------- vẽ debug text ----------- //
        if (debug) {
            val loc22 = IntArray(2)
            getLocationOnScreen(loc22)
            val globalX = loc22[0]
            val globalY = loc22[1]
            val width = width
            val height = height

            val scale = MatrixMath.decompose(scaleMatrix)
            val (dx, dy) = normalizePoint(mappedX, mappedY)
            canvas.drawText(
                StringDecoder.decode("", "") + globalX + StringDecoder.decode("", "") + globalY +
                    StringDecoder.decode("", "") + width + StringDecoder.decode("", "") + height,
                10f, 80f, debugPaint
            )
            canvas.drawText(
                StringDecoder.decode("", "") + scale.scaleX + StringDecoder.decode("", "") + scale.scaleY,
                10f, 120f, debugPaint
            )
            canvas.drawText(
                StringDecoder.decode("", "") + scale.translateX + StringDecoder.decode("", "") + scale.translateY,
                10f, 160f, debugPaint
            )
            canvas.drawText(
                StringDecoder.decode("", "") + mappedX + StringDecoder.decode("", "") + mappedY,
                10f, 200f, debugPaint
            )
            canvas.drawText(
                StringDecoder.decode("", "") + dx + StringDecoder.decode("", "") + dy,
                10f, 240f, debugPaint
            )
        }
        // ----------- vẽ bán kính màn hình start ----------- //
        val saveCount = canvas.save()
        canvas.setMatrix(drawMatrix)
        if (showStartCursor) {
            val ringWidth = resources.getDimension(R.dimen.dp_2)
            val cx = width.toFloat() / 2
            // The start cursor sits centred, dp_390 above the bottom edge, sized by brushSize with
            // no zoom division because the zoom was dropped.
            val cy = height.toFloat() - resources.getDimension(R.dimen.dp_390)

            val radius: Float = (brushSize + ringWidth) / 2
            canvas.drawCircle(
                cx,
                cy,
                radius,
                Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    color = context.getColor(R.color.white)
                    style = Paint.Style.STROKE
                    strokeWidth = ringWidth
                }
            )
            canvas.drawCircle(
                cx,
                cy,
                brushSize / 2,
                Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    color = context.getColor(R.color.color_eraser_brush)
                    style = Paint.Style.FILL
                }
            )
        }
        canvas.restoreToCount(saveCount)
        val e = System.currentTimeMillis()
        StringDecoder.decode("", "")
        paths.size
        StringDecoder.decode("", "")
        StringDecoder.decode("", "")
    }

	override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Also clears the current mask and restore contents; with no image set prepareBuffers
        // returns at once.
        if (w > 0 && h > 0) prepareBuffers(true)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) return super.onTouchEvent(null)
        // Backup check; dispatchTouchEvent already holds back events while multiTouch is set.
        if (multiTouch) return false
        touchX = event.x
        touchY = event.y
        val pts = floatArrayOf(touchX, touchY)
        inverseMatrix.mapPoints(pts)
        mappedX = pts[0]
        mappedY = pts[1]

        // Gets raw view coordinates on every event, before the bounds test.
        callback?.onTouchPosition(touchX, touchY)
        val (mx, my) = normalizePoint(mappedX, mappedY)
        // Inside means both normalized values lie in [0, 1]; a point at x 1200 on a 1000-wide
        // image gives 1.2 and is outside.
        val isDrawable = !(mx < 0f || mx > 1f || my < 0f || my > 1f)
        val isInvalidTouch = !isDrawable

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                moved = false
                // Not consuming the down event means the rest of this gesture is not delivered
                // here.
                if (isInvalidTouch) return false
                currentPath = Path().apply {
                    moveTo(mappedX, mappedY)
                }
                pathData = StringDecoder.decode("", "") + mappedX + " " + mappedY + " "
                if (drawing) currentStroke?.pathData = pathData
                handler.postDelayed(hideRunnable, delayMillis)
                if (showStartCursor)
                    showStartCursor = false
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                moved = true
                // Outside the image the magnifier is hidden, but the point is still added to the
                // path.
                if (isInvalidTouch) {
                    magnifier?.hide()
                } else {
                    magnifier?.show()
                    updateMagnifier()
                }
                appendPathPoint(mappedX, mappedY)
                if (restoreMode) invalidate()
                invalidate()
                return true
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                appendPathPoint(mappedX, mappedY)
                val stopAction = {
                    setDrawStatus(false)
                    currentPath = null
                }
                // In ring mode the path is closed and the committed stroke is swapped for a ring
                // stroke with EraserPaint(2). A gesture that never moved only removes the stroke,
                // so a ring-mode tap leaves nothing.
                val useRing = customBrushSize && !eraseMode
                if (useRing) {
                    currentPath?.let { path ->
                        path.close()
                        pathData += StringDecoder.decode("", "")
                        if (drawing) currentStroke?.pathData = pathData
                        paths.remove(currentStroke)
                        if (moved) {
                            val ringPaint = EraserPaint(2)
                            paths.add(EraserStroke(pathData, ringPaint, drawRing = true))
                            // stopAction is dispatched for later, so currentPath stays set until
                            // this handler has returned.
                            scope.launch {
                                invalidate()
                                stopAction()
                            }
                        } else {
                            stopAction()
                        }
                    }
                } else {
                    stopAction()
                }
                moved = false
                invalidate()
                return true
            }
        }
        return false
    }

    /**
     * Maps ratio linearly onto the width range: base 3, max 264 and ratio 0.5 give 133.5 view
     * pixels, or a stroke width of 66.75 at zoom 2. The width is fixed at the zoom when this is
     * called.
     */
    fun setBrushSize(ratio: Float) {
        customBrushSize = false
        val value = (maxBrushSize - baseStrokeWidth) * ratio + baseStrokeWidth
        val strokeWidth = value / MatrixMath.scaleOf(scaleMatrix)

        brushPaint = Paint(brushPaint).apply {
            this.strokeWidth = strokeWidth
            brushSize = value
            pathEffect = null
            color = context.getColor(R.color.color_eraser_brush)
            isAntiAlias = true
        }
        clearPaint = Paint(clearPaint).apply {
            this.strokeWidth = strokeWidth
            brushSize = value
        }
        restorePaint = Paint(restorePaint).apply {
            this.strokeWidth = strokeWidth
            brushSize = value
        }
        invalidate()
    }

    fun setCallback(callback: TouchCallback) {
        this.callback = callback
    }

    fun setDebug(debug: Boolean) {
        this.debug = debug
    }

    /**
     * Does not redraw; the mode applies to the next stroke and draw.
     */
    fun setErase(erase: Boolean) {
        this.eraseMode = erase
    }

    /**
     * A true argument disables touch, whatever the parameter name.
     */
    fun setDisableTouch(visible: Boolean) {
        touchDisabled = visible
        invalidate()
    }

    /**
     * Resets both buffers to the new image size and clears them; paths is left as it is.
     */
    fun setImageBitmap(newBitmap: Bitmap) {
        imageBitmap = newBitmap
        prepareBuffers(true)
        invalidate()
    }

    fun setMagnifier(magnifier: EraserMagnifyView) {
        this.magnifier = magnifier
    }

    companion object {
        const val DEFAULT_MODE = 0
        /**
         * Gives other classes the paint chosen for the current mode, which is private otherwise.
         */
        fun paintOf(view: DrawingView) = view.currentPaint
    }

    /**
     * Passes the bitmaps, the mapped touch point, the zoom and the brush settings to the
     * magnifier. It does nothing until the image and both buffers exist.
     */
    fun updateMagnifier() {
        if (maskBitmap == null || restoreAreaBitmap == null) return
        val orgBmp = imageBitmap ?: return
        magnifier?.let { view ->
            view.orgBmp = orgBmp
            view.drawBmp = maskBitmap!!
            view.restoreBmp = restoreAreaBitmap!!
            view.touchX = mappedX
            view.touchY = mappedY
            view.scale = MatrixMath.scaleOf(scaleMatrix)
            view.useRing = customBrushSize
            view.isErase = eraseMode
            view.brushSize = brushSize
            view.invalidate()
        }
    }

    /**
     * onTouchPosition fires for each one-finger event in view coordinates; onMultiTouch fires on
     * each extra pointer going down.
     */
    interface TouchCallback {

        fun onTouchPosition(x: Float, y: Float)

        fun onMultiTouch()

    }
}
