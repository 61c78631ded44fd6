/*
 * Draws a rounded-rectangle saturation/value palette for one hue, with a circular selector, and
 * turns touches into an HSV color. onMeasure fixes the height when the parent leaves it open.
 * onSizeChanged lays out pickerRect, the clip path, the touch region and the gradient bitmap, and
 * onDraw paints that bitmap confined to the rounded shape. Touches move selectorX/selectorY, and
 * points outside the shape are snapped onto its border. updateHsvFromPosition then maps that point
 * to saturation and value and calls onColorChangeListener. Hue changes only through setBaseColor
 * or setCurColor, which repaint the bitmap and re-place the selector from the shared hsv array.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.removebg.widgets

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Region
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import clip.ClipHelper
import app.graphics.BitmapUtils
import java.util.Arrays

class ColorPickerView : View {

    /**
     * Receives the color int, the view's own hsv array (not a copy, so later updates overwrite it)
     * and a fromUser flag. The flag is true for setBaseColor, setCurColor and touch UP/CANCEL, and
     * false for MOVE.
     */
    var onColorChangeListener: ((Int, FloatArray, Boolean) -> Unit)? = null

    /**
     * Last size from onSizeChanged, used to lay out pickerRect and to bound the touch region.
     */
    private var width = 0
    private var height = 0

    /**
     * 调色盘顶部，底部和左右距离填充的值
     * */
    private val baseSize: Float
    /**
     * Horizontal inset of pickerRect on both sides.
     */
    private val leftMargin: Float
    /**
     * Extra vertical gap added on top of selectorRadius, so a selector sitting on the palette's
     * top or bottom edge still fits inside the view.
     */
    private val topMargin: Float
    /**
     * Radius of the palette's rounded corners, and also the size of the corner zones where
     * onTouchEvent snaps onto an arc instead of a straight edge.
     */
    private val cornerRadius: Float
    private val selectorRadius: Float
    /**
     * Used only to draw the palette bitmap.
     */
    private val fillPaint: Paint
    /**
     * Shared by both selector circles; onDraw switches its style and color on every frame, so the
     * style set in the constructor does not last.
     */
    private val strokePaint: Paint
    /**
     * Palette area in view coordinates. The bitmap is drawn into it, and saturation and value are
     * measured against it, so selector positions mean nothing until onSizeChanged has set it.
     */
    private val pickerRect: RectF

    /** 触摸到的区域 */
    private val touchRegion: Region

    /** 调色盘的路径，用于裁剪 */
    private val roundRectPath: Path

    /** 选择器的位置 */
    private var selectorX = 0f
    private var selectorY = 0f

    /** 调色盘使用 hsv 值作为显示，调整饱和度和明度 */
    private val hsv = floatArrayOf(0F, 0.5F, 0.5F)

    /** 调色盘的渐变位图 */
    private var bitmap: Bitmap? = null
    /**
     * Reused by drawColorGradient, which resets its xfermode and shader on each call.
     */
    private val bitmapShaderPaint by lazy { Paint(Paint.ANTI_ALIAS_FLAG) }

    /** 根据选择器位置更新饱和度和明度 */
    fun updateHsvFromPosition(fromUser: Boolean) {
        // Example with pickerRect at left 20, width 200, top 13, height 116: selector (70, 42)
        // gives x 50 and y 29, so saturation is 0.25 and value is 1 - 0.25 = 0.75.
        val x = (selectorX - pickerRect.left)
        val y = (selectorY - pickerRect.top)

        // Saturation grows from left to right and is clamped to 0..1 for points outside the rect.
        val saturation = when {
            x < 0 -> 0f
            x > pickerRect.width() -> 1f
            else -> x / pickerRect.width()
        }

        // Value is 1 at the top and 0 at the bottom, clamped the same way.
        val value = when {
            y < 0 -> 1f
            y > pickerRect.height() -> 0f
            else -> 1f - y / pickerRect.height()
        }

        // hsv[0] is left alone; only setBaseColor and setCurColor change the hue.
        hsv[1] = saturation
        hsv[2] = value
        invalidate()

        // Fires on every call, including the calls made from setBaseColor.
        onColorChangeListener?.invoke(currentColor, hsv, fromUser)
    }

    /** 获得当前色彩 */
    val currentColor get() = Color.HSVToColor(hsv)

    /**
     * All sizes are read from dimension resources as pixels.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        val g = context.resources

        baseSize = g.getDimension(R.dimen.dp_116)
        leftMargin = g.getDimension(R.dimen.dp_20)
        topMargin = g.getDimension(R.dimen.dp_2)
        cornerRadius = g.getDimension(R.dimen.dp_16)
        selectorRadius = g.getDimension(R.dimen.dp_11)
        val selectorStrokeWidth = g.getDimension(R.dimen.dp_1_5)

        fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
        }

        strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = selectorStrokeWidth
        }

        pickerRect = RectF()
        touchRegion = Region()
        roundRectPath = Path()
    }

    /**
     * Returns a copy, so callers cannot change the view's state through it, unlike the array
     * handed to onColorChangeListener.
     */
    val HSV: FloatArray get() = hsv.clone()

    /** 初始化圆圈的选择的坐标 */
    fun setCurColor(hsv: FloatArray) {
        // Posted so pickerRect is laid out first. Hue, saturation and value are taken from the
        // argument, and the selector is placed from them.
        post {
            // The argument must hold at least three entries.
            this.hsv.apply {
                this[0] = hsv[0]
                this[1] = hsv[1]
                this[2] = hsv[2]
                // Inverse of updateHsvFromPosition: saturation 0.25 in a 200-wide rect starting at
                // 20 gives x = 70.
                selectorX = this[1] * pickerRect.width() + pickerRect.left
                selectorY = (1 - this[2]) * pickerRect.height() + pickerRect.top
            }
            // setBaseColor repaints the gradient for this hue and re-derives saturation and value
            // from the selector, so this call also notifies the listener, with fromUser = true.
            setBaseColor(hsv[0])
        }
    }

    /** 绘制调色盘，画圆形，再叠边角透明色 */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // No palette is drawn until onSizeChanged has created the bitmap, but the selector below
        // is drawn regardless.
        bitmap?.let { bitmap ->
            val clipPath = roundRectPath
            // Two ways to confine the rectangular bitmap to the rounded shape, chosen by
            // ClipHelper.useLayerClip(). In the layer branch, a null from either ClipHelper getter
            // skips the palette for this frame.
            if (ClipHelper.useLayerClip()) {
                ClipHelper.layerClipPath()?.let {
                    ClipHelper.layerClipPaint()?.let { clipPaint ->
                        val layerId = canvas.saveLayer(
                            0F,
                            0F,
                            canvas.width.toFloat(),
                            canvas.height.toFloat(),
                            null
                        )
                        canvas.drawBitmap(bitmap, null, pickerRect, fillPaint)
                        // Rebuilds ClipHelper's shared path each frame from the clockwise rounded
                        // rectangle plus the whole canvas wound counter-clockwise. It draws that
                        // path with ClipHelper's paint over the bitmap inside the layer, and the
                        // layer is then composited.
                        ClipHelper.layerClipPath()!!.rewind()
                        ClipHelper.layerClipPath()!!.addPath(clipPath)
                        ClipHelper.layerClipPath()!!.addRect(
                            0F,
                            0F,
                            canvas.width.toFloat(),
                            canvas.height.toFloat(),
                            Path.Direction.CCW
                        )
                        canvas.drawPath(ClipHelper.layerClipPath()!!, ClipHelper.layerClipPaint()!!)
                        canvas.restoreToCount(layerId)
                    }
                }

            } else {
                // Otherwise it clips the canvas to the rounded path. The finally restores the save
                // count even if drawing throws, so the clip does not carry over into the selector
                // drawing.
                val layerId = canvas.save()
                canvas.clipPath(clipPath)
                try {
                    canvas.drawBitmap(
                        bitmap, null, pickerRect, fillPaint
                    )
                } finally {
                    canvas.restoreToCount(layerId)
                }
            }
        }

        // 绘制选择器
        strokePaint.color = this.currentColor
        // A fill in the current color, then a white ring of the stroke width on the same circle;
        // the ring is drawn second so it sits on top.
        strokePaint.style = Paint.Style.FILL
        canvas.drawCircle(selectorX, selectorY, selectorRadius, strokePaint)
        strokePaint.color = Color.WHITE
        strokePaint.style = Paint.Style.STROKE
        canvas.drawCircle(selectorX, selectorY, selectorRadius, strokePaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightMeasureSpec = heightMeasureSpec
        when (MeasureSpec.getMode(heightMeasureSpec)) {
            MeasureSpec.AT_MOST, MeasureSpec.UNSPECIFIED -> {
                // Taking the dp values as px at density 1 gives 2 * (2 + 11) + 116 = 142.
                // onSizeChanged then insets 13 at the top and bottom, leaving a 116-high
                // pickerRect. Heights the parent fixes with EXACTLY are kept as they are.
                val desiredHeight = (2 * (topMargin + selectorRadius) + baseSize).toInt()
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(desiredHeight, MeasureSpec.EXACTLY)
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /** 根据尺寸计算调色盘区域并生成位图 */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        width = w
        height = h

        val clipPath = roundRectPath
        // rewind clears the previous shape, so repeated size changes do not stack paths.
        clipPath.rewind()

        // Example: a 240 x 142 view gives pickerRect (20, 13, 220, 129).
        pickerRect.apply {
            left = leftMargin
            top = topMargin + selectorRadius
            bottom = height - topMargin - selectorRadius
            right = width - leftMargin
        }

        // Eight equal radii, one x/y pair per corner.
        val radii = FloatArray(8).apply {
            Arrays.fill(this, cornerRadius)
        }

        clipPath.addRoundRect(pickerRect, radii, Path.Direction.CW)

        // Hit-testing uses the rounded shape, not the plain rectangle, clipped to the view bounds.
        touchRegion.setPath(clipPath, Region(0, 0, width, height))

        // A new bitmap matching pickerRect is made on each size change and filled at once with the
        // current hue's gradient.
        bitmap = BitmapUtils.createBitmap(
            pickerRect.width().toInt(),
            pickerRect.height().toInt(),
            Bitmap.Config.ARGB_8888
        )
        drawColorGradient()
        invalidate()
    }


    /** 如果触摸在调色盘内则使用触摸的点，在外面则矫正到边缘 */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Returning true only when the press starts inside the rounded shape makes this
                // view receive the later MOVE/UP events; a press outside is passed on.
                if (touchRegion.contains(x.toInt(), y.toInt())) {
                    return true    // 预约处理 ACTION_UP
                }
                // 否则不拦截事件
                return false
            }
            // Once a press is accepted, every later point moves the selector, including points
            // dragged outside the shape.
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (touchRegion.contains(x.toInt(), y.toInt())) {
                    selectorX = x
                    selectorY = y
                } else {
                    // 不包含，使用调色盘最接近当前点的边缘
                    val top = pickerRect.top
                    val left = pickerRect.left
                    val bottom = pickerRect.bottom
                    val right = pickerRect.right

                    // 不止水平和垂直，还包含四个角落
                    if (x >= left + cornerRadius && x <= right - cornerRadius && y < top) {
                        selectorX = x
                        selectorY = top
                    } else if (x >= left + cornerRadius && x <= right - cornerRadius && y > bottom) {
                        selectorX = x
                        selectorY = bottom
                    } else if (y >= top + cornerRadius && y <= bottom - cornerRadius && x < left) {
                        selectorX = left
                        selectorY = y
                    } else if (y >= top + cornerRadius && y <= bottom - cornerRadius && x > right) {
                        selectorX = right
                        selectorY = y
                    } else if (x < left + cornerRadius && y < top + cornerRadius) {
                        val point = PointF(pickerRect.left + cornerRadius, pickerRect.top + cornerRadius)
                        // sinVal/cosVal are the unit direction from the touch toward the arc
                        // center; stepping cornerRadius from the center against that direction
                        // lands on the arc.
                        val sinVal = (point.y - y) / Math.sqrt(((point.y - y) * (point.y - y) + (point.x - x) * (point.x - x)).toDouble()).toFloat()
                        val cosVal = (point.x - x) / Math.sqrt(((point.y - y) * (point.y - y) + (point.x - x) * (point.x - x)).toDouble()).toFloat()

                        selectorX = (1 - cosVal) * cornerRadius + pickerRect.left
                        selectorY = (1 - sinVal) * cornerRadius + pickerRect.top
                    } else if (x > right - cornerRadius && y < top + cornerRadius) {
                        // Same projection for the top-right arc, with the horizontal term
                        // mirrored.
                        val point = PointF(pickerRect.right - cornerRadius, pickerRect.top + cornerRadius)
                        val sinVal = (point.y - y) / Math.sqrt(((point.y - y) * (point.y - y) + (point.x - x) * (point.x - x)).toDouble()).toFloat()
                        val cosVal = (x - point.x) / Math.sqrt(((point.y - y) * (point.y - y) + (point.x - x) * (point.x - x)).toDouble()).toFloat()

                        selectorX = pickerRect.right - cornerRadius * (1 - cosVal)
                        selectorY = pickerRect.top + cornerRadius * (1 - sinVal)
                    } else if (x < left + cornerRadius && y > bottom - cornerRadius) {
                        // The bottom corners also mirror the vertical term.
                        val point = PointF(pickerRect.left + cornerRadius, pickerRect.bottom - cornerRadius)
                        val sinVal = (y - point.y) / Math.sqrt(((point.y - y) * (point.y - y) + (point.x - x) * (point.x - x)).toDouble()).toFloat()
                        val cosVal = (point.x - x) / Math.sqrt(((point.y - y) * (point.y - y) + (point.x - x) * (point.x - x)).toDouble()).toFloat()

                        selectorX = pickerRect.left + cornerRadius * (1 - cosVal)
                        selectorY = pickerRect.bottom - cornerRadius * (1 - sinVal)
                    } else if (x > right - cornerRadius && y > bottom - cornerRadius) {
                        val point = PointF(pickerRect.right - cornerRadius, pickerRect.bottom - cornerRadius)
                        val sinVal = (y - point.y) / Math.sqrt(((point.y - y) * (point.y - y) + (point.x - x) * (point.x - x)).toDouble()).toFloat()
                        val cosVal = (x - point.x) / Math.sqrt(((point.y - y) * (point.y - y) + (point.x - x) * (point.x - x)).toDouble()).toFloat()

                        selectorX = pickerRect.right - cornerRadius * (1 - cosVal)
                        selectorY = pickerRect.bottom - cornerRadius * (1 - sinVal)
                    }
                }

                // Only the final UP or CANCEL reports fromUser = true; MOVE reports false.
                updateHsvFromPosition(event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL)
            }
        }

        // Every action other than a DOWN outside the shape is consumed.
        return true
    }

    /**
     * 根据设定的色彩更新调色板
     * @param hsv hsv 中的色相值
     */
    fun setBaseColor(hsv: Float) {
        // Replaces only the hue. The selector is recomputed from the kept saturation and value
        // against the current pickerRect.
        this.hsv[0] = hsv

        selectorX = this.hsv[1] * pickerRect.width() + pickerRect.left
        selectorY = (1 - this.hsv[2]) * pickerRect.height() + pickerRect.top

        // The bitmap is repainted for the new hue before updateHsvFromPosition invalidates and
        // notifies the listener.
        drawColorGradient()
        updateHsvFromPosition(true)

        invalidate()
    }

    /** 绘制调色盘的底色 */
    fun drawColorGradient() {
        // Does nothing before onSizeChanged has created the bitmap. Earlier hue changes still land
        // in hsv, and onSizeChanged paints the current hue when it creates the bitmap.
        val bitmap = this.bitmap ?: return
        // The hue at full saturation and value, which is the color of the palette's top-right end.
        val baseColor = Color.HSVToColor(floatArrayOf(hsv[0], 1f, 1f))

        val canvas = Canvas(bitmap)
        // Reset first, because the previous call left MULTIPLY on this shared paint.
        bitmapShaderPaint.xfermode = null
        // First pass: a horizontal gradient from -0x1 to the hue color, with its ends inset 10 px
        // and clamped beyond them.
        bitmapShaderPaint.shader = LinearGradient(
            10f, 0f, bitmap.width - 10f, 0f, -0x1, baseColor, Shader.TileMode.CLAMP
        )
        canvas.drawRect(
            0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat(), bitmapShaderPaint
        )

        // Second pass multiplies a vertical gradient over the first, so each pixel combines its
        // column's color with its row's factor.
        bitmapShaderPaint.shader = LinearGradient(
            0f,
            0f,
            0f,
            bitmap.height.toFloat(),
            -0x1,
            -0x1000000,
            Shader.TileMode.CLAMP
        )
        bitmapShaderPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.MULTIPLY)
        canvas.drawRect(
            0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat(), bitmapShaderPaint
        )
    }

}
