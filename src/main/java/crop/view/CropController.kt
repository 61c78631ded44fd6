package crop.view

import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.StudioActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.preview.PicturePreviewView
import android.annotation.SuppressLint
import android.graphics.Matrix
import android.graphics.RectF
import android.view.MotionEvent
import app.crop.touch.RectMoveTouchHandler
import app.crop.touch.RectResizeTouchHandler
import app.crop.touch.TouchHandler
import app.editor.EditCmd
import geometry.MatrixMath
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sin

/**
 * The crop frame over Studio's preview: corners and edges resize it (keeping [ratio] if set), a drag
 * inside moves it, both within the picture; [rotate] turns the picture under it. [cropCommand] is
 * the edit that cuts the picture to the frame.
 */
@SuppressLint("ClickableViewAccessibility")
class CropController(activity: StudioActivity, val bitmapRenderView: PicturePreviewView) {
    val auxiliaryLineView = CropAuxiliaryLineView(activity)
    val cropDraggingAuxiliaryLineView get() = auxiliaryLineView

    /** Width / height the frame keeps; null: free. */
    var ratio: Float? = null
        private set
    var degrees = 0f
        private set

    /** The preview's matrix before any turn. */
    private val baseMatrix = bitmapRenderView.getRenderMatrix()
    private val handlers: List<TouchHandler> = listOf(
        RectResizeTouchHandler(auxiliaryLineView, { ratio }, BitmapFitRectGetter(this), MinCropSizeCalculator(this), CropRectChangeHandler(this)),
        RectMoveTouchHandler(LineRectFShadowGetter(this), BitmapFitRectGetter(this), CropRectSetter(this)),
    )
    private var active: TouchHandler? = null

    init {
        auxiliaryLineView.cropping = true
        auxiliaryLineView.needEdgeAnchor = true
        auxiliaryLineView.maskScopeRectF = FitCenterRectGetter(this)
        auxiliaryLineView.setOnTouchListener { _, event -> onTouch(event) }
    }

    private fun onTouch(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            active = handlers.firstOrNull { it.enabled && it.onTouchDown(event) }
            return active != null
        }
        val handler = active ?: return false
        handler.onTouchMove(event)
        if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) active = null
        return true
    }

    /** Sets the frame to the largest one of [ratio] in the picture (the whole picture when null). */
    fun updateCrop(animated: Boolean, ratio: Float?) {
        this.ratio = ratio
        auxiliaryLineView.animateLineRectF(ratioRect(bitmapRenderView.getFitCenterRectF(), ratio), animated, null)
    }

    /** Turns the picture by [degrees] around the frame's centre, zoomed so that it still fills the frame. */
    fun rotate(degrees: Float) {
        this.degrees = degrees
        val frame = auxiliaryLineView.lineRectF ?: return
        val fit = bitmapRenderView.getFitCenterRectF()
        val scale = coverScale(fit.width(), fit.height(), frame.width(), frame.height(), degrees)
        val matrix = Matrix(baseMatrix)
        matrix.postRotate(degrees, frame.centerX(), frame.centerY())
        matrix.postScale(scale, scale, frame.centerX(), frame.centerY())
        bitmapRenderView.applyMatrix(matrix, true)
    }

    /** The edit that cuts the picture to the frame, as the preview shows it now. */
    fun cropCommand(): EditCmd = cropCmd(bitmapRenderView.getRenderMatrix(), RectF(auxiliaryLineView.lineRectF))

    companion object {
        fun applyCropRect(owner: CropController, rectF: RectF, isTouchEnd: Boolean) {
            // The thirds grid shows while the frame is dragged.
            owner.auxiliaryLineView.auxiliaryLineType = if (isTouchEnd) AuxiliaryLineView.LINE_RECT else AuxiliaryLineView.LINE_GRID
            owner.auxiliaryLineView.animateLineRectF(rectF, false, null)
        }

        /** The largest rectangle of [ratio] (width / height) centred in [clip]; [clip] itself when null. */
        fun ratioRect(clip: RectF, ratio: Float?): RectF {
            if (ratio == null || ratio <= 0f || clip.isEmpty) return RectF(clip)
            val width = minOf(clip.width(), clip.height() * ratio)
            val height = width / ratio
            return RectF(clip.centerX() - width / 2, clip.centerY() - height / 2, clip.centerX() + width / 2, clip.centerY() + height / 2)
        }

        /** Zoom that lets a [width] x [height] picture turned by [degrees] cover a centred [frameW] x [frameH] frame. */
        fun coverScale(width: Float, height: Float, frameW: Float, frameH: Float, degrees: Float): Float {
            val rad = Math.toRadians(degrees.toDouble())
            val c = abs(cos(rad)).toFloat()
            val s = abs(sin(rad)).toFloat()
            return max(1f, max((frameW * c + frameH * s) / width, (frameW * s + frameH * c) / height))
        }

        /**
         * The crop edit of a picture shown through [renderMatrix] (picture to screen) cut to [frame]
         * (screen): the picture keeps its own resolution, turned as on screen.
         */
        fun cropCmd(renderMatrix: Matrix, frame: RectF): EditCmd {
            val scale = MatrixMath.scaleOf(renderMatrix)
            val matrix = Matrix(renderMatrix).apply { postScale(1 / scale, 1 / scale) }
            return EditCmd(RectF(frame.left / scale, frame.top / scale, frame.right / scale, frame.bottom / scale), matrix)
        }
    }
}
