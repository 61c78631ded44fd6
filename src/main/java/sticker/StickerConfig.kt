package sticker

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import app.gesture.MultiTouchHandler

/**
 * The stickers of one Studio tool, drawn over the picture ([contentRect] gives the picture's
 * rectangle on screen) and moved, scaled, turned and selected by touch; touches that no sticker
 * takes go to [underlying] (the preview).
 */
@SuppressLint("ViewConstructor")
class StickerConfig<T : Sticker>(context: Context, private val contentRect: () -> RectF, private val underlying: () -> View) : View(context) {
    val stickers = ArrayList<T>()
    val stickerList: List<T>? get() = stickers
    val stickerCenter get() = this
    var listener: ((StickerEvent) -> Unit)? = null
    private val touch = MultiTouchHandler(underlying, this)
    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 3f; color = Color.WHITE }
    private val buttonPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.DKGRAY }

    fun getContentRectF(): RectF = contentRect()

    fun getDatumContentScale() = 1f

    /** Adds [sticker] in the middle of the picture, selected. */
    fun add(sticker: T) {
        sticker.layout(getContentRectF())
        stickers.add(sticker)
        select(sticker)
        listener?.invoke(StickerEvent.ADDED)
    }

    fun select(sticker: T) {
        stickers.forEach { it.isSelected = it === sticker }
        invalidate()
    }

    /** A tap beside the stickers: none stays selected. */
    fun centerSticker() {
        stickers.forEach { it.isSelected = false }
        invalidate()
    }

    /** Lays the stickers out again (after a change of text or style) and redraws them. */
    fun refresh() {
        stickers.forEach { it.layout(getContentRectF()) }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        for (sticker in stickers) {
            val count = canvas.save()
            canvas.concat(sticker.matrix())
            sticker.draw(canvas, RectF(sticker.rect))
            canvas.restoreToCount(count)
            if (sticker.isSelected) drawFrame(canvas, sticker)
        }
    }

    private fun drawFrame(canvas: Canvas, sticker: T) {
        val p = sticker.getPoints()
        canvas.drawPath(Path().apply { moveTo(p[0], p[1]); for (i in 2 until 8 step 2) lineTo(p[i], p[i + 1]); close() }, framePaint)
        val r = BUTTON_RADIUS
        sticker.menu.all().forEachIndexed { i, action ->
            action ?: return@forEachIndexed
            val cx = p[i * 2]
            val cy = p[i * 2 + 1]
            action.bounds.set(cx - r, cy - r, cx + r, cy + r)
            if (!action.isEnabledProvider()) return@forEachIndexed
            canvas.drawCircle(cx, cy, r, buttonPaint)
            action.itemIcon?.let { it.setBounds((cx - r / 2).toInt(), (cy - r / 2).toInt(), (cx + r / 2).toInt(), (cy + r / 2).toInt()); it.draw(canvas) }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean =
        touch.canHandle(event) ?: touch.handleTouch(event)

    companion object {
        /** The narrowest a text may be laid out. */
        const val MIN_WIDTH = 48f
        const val BUTTON_RADIUS = 24f
    }
}
