package sticker

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.Drawable
import app.gesture.TouchHandler2
import org.json.JSONObject
import serialization.JsonBody
import strings.StringDecoder

/**
 * A layer drawn over the picture in Studio. It sits in the picture's rectangle [canvasRect]: its
 * centre at the shares [x], [y] of it, its layout [rect] scaled by [scaleX]/[scaleY] and turned by
 * [rotation] degrees; touches move, scale, turn and select it.
 */
abstract class Sticker(val id: Long) : JsonBody {
    var x = 0.5f
    var y = 0.5f
    var scaleX = 1f
    var scaleY = 1f
    var scale: Float
        get() = scaleX
        set(value) { scaleX = value; scaleY = value }
    var rotation = 0f
    var isSelected = false

    /** The layout rectangle, centred on the picture, before scale and rotation. */
    val rect = RectF()
    val canvasRect = RectF()

    /** The four corners as drawn: x, y pairs. */
    val outline = FloatArray(8)
    var corners: StickerCorners? = null
    val menu: StickerMenu by lazy { createMenu() }

    abstract fun draw(canvas: Canvas, layoutRectF: RectF)
    abstract fun fitBounds(datumRectF: RectF): RectF
    abstract fun isEmpty(): Boolean
    abstract fun syncLayer()
    abstract fun createCorners(): StickerCorners
    abstract fun createMenu(): StickerMenu
    abstract fun select()

    /** Lays the sticker out in the picture's rectangle [datum]. */
    fun layout(datum: RectF) {
        canvasRect.set(datum)
        getCorners()
        rect.set(fitBounds(RectF(datum)))
        rect.offset(datum.centerX() - rect.centerX(), datum.centerY() - rect.centerY())
        getPoints()
    }

    @JvmName("cornersOrCreate")
    fun getCorners(): StickerCorners? = corners ?: createCorners().also { corners = it }

    fun center(): Pair<Float, Float> = Pair(canvasRect.left + x * canvasRect.width(), canvasRect.top + y * canvasRect.height())

    fun getStickerBounds(): RectF = canvasRect

    fun matrix(): Matrix = Matrix().apply {
        val (cx, cy) = center()
        postTranslate(cx - rect.centerX(), cy - rect.centerY())
        postScale(scaleX, scaleY, cx, cy)
        postRotate(rotation, cx, cy)
    }

    fun getPoints(): FloatArray {
        floatArrayOf(rect.left, rect.top, rect.right, rect.top, rect.right, rect.bottom, rect.left, rect.bottom).copyInto(outline)
        matrix().mapPoints(outline)
        return outline
    }

    fun contains(px: Float, py: Float): Boolean {
        val point = floatArrayOf(px, py)
        Matrix().also { matrix().invert(it) }.mapPoints(point)
        return rect.contains(point[0], point[1])
    }

    fun fits(x: Float, y: Float, scaleX: Float, scaleY: Float) =
        this.x == x && this.y == y && this.scaleX == scaleX && this.scaleY == scaleY

    /** A tap on the selected sticker: it opens again. */
    fun flip() = select()

    /** The end of a gesture on the sticker: the change becomes a step of the history. */
    fun release() = syncLayer()

    open fun fromJson(json: String) {
        val o = JSONObject(json)
        x = o.optDouble(StringDecoder.decode("", ""), 0.5).toFloat()
        y = o.optDouble(StringDecoder.decode("", ""), 0.5).toFloat()
        scaleX = o.optDouble(StringDecoder.decode("", ""), 1.0).toFloat()
        scaleY = o.optDouble(StringDecoder.decode("", ""), 1.0).toFloat()
        rotation = o.optDouble(StringDecoder.decode("", ""), 0.0).toFloat()
    }

    override fun toJson(): JSONObject = JSONObject()
        .put(StringDecoder.decode("", ""), id)
        .put(StringDecoder.decode("", ""), x.toDouble())
        .put(StringDecoder.decode("", ""), y.toDouble())
        .put(StringDecoder.decode("", ""), scaleX.toDouble())
        .put(StringDecoder.decode("", ""), scaleY.toDouble())
        .put(StringDecoder.decode("", ""), rotation.toDouble())

    override fun equals(other: Any?) = other is Sticker && id == other.id && fits(other.x, other.y, other.scaleX, other.scaleY) && rotation == other.rotation

    override fun hashCode() = id.hashCode()
}

/** A button at a corner of the selected sticker. */
open class StickerAction(
    val itemIcon: Drawable? = null,
    val isEnabledProvider: () -> Boolean = { true },
    onClick: ((Sticker) -> Unit)? = null,
) {
    val callback = onClick
    val bounds = RectF()
}

/** The corner that scales and turns the sticker. */
class StickerMenuSpacer : StickerAction()

/** The four corner buttons: top left, top right, bottom right, bottom left. */
class StickerMenu(val first: StickerAction?, val second: StickerAction?, val third: StickerAction?, val fourth: StickerAction?) {
    fun all() = listOf(first, second, third, fourth)

    fun hit(x: Float, y: Float, action: StickerAction?) =
        action != null && action.isEnabledProvider() && action.bounds.contains(x, y)
}

/** A handle on an edge of the sticker that takes a gesture of its own. */
abstract class Offset : TouchHandler2 {
    abstract fun contains(x: Float, y: Float): Boolean
}

class StickerCorners {
    var bottomRight: Offset? = null
    var topLeft: Offset? = null
}

enum class StickerEvent { ADDED, REMOVED }

/** The view under the stickers, which gets the touches they do not take. */
typealias ViewProvider = () -> android.view.View
