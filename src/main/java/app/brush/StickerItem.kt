package app.brush

import ai.photoeditor.retouch.enhance.photo.generator.matting.ContourPoint
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.Rect
import android.net.Uri

/** A cut-out layer of the remove-bg editor: its stroke style ([key]) and its contours. */
class StickerItem(var key: StrokeKey = StrokeKey()) {
    /** The outline styles of a cut-out. */
    enum class StickerType {
        Contours, Shear, Fill, Both, Outline;

        companion object {
            val DEFAULT = Contours
        }
    }

    val strokeKey get() = key
    var strokeContours: List<List<ContourPoint>> = emptyList()
    var thickContours: List<List<ContourPoint>> = emptyList()
    var outlineContours: List<List<ContourPoint>> = emptyList()

    /** The edit history's names of the three contour lists. */
    var contours0 by this::strokeContours
    var contours1 by this::thickContours
    var contours2 by this::outlineContours

    var uniqueId = ""
    val id get() = uniqueId

    /** The cut-out's picture ([bitmap], read from [bitmapUri]), its source picture ([uri]) and its mask. */
    var bitmap: Bitmap? = null
    var bitmapUri: Uri = Uri.EMPTY
    var uri: Uri = Uri.EMPTY
    var maskUri: Uri = Uri.EMPTY
    val stickerUri get() = bitmapUri

    /** The whole canvas, and where the cut-out sits on it before its transform. */
    val canvasRect = Rect()
    val bounds = Rect()
    val localBounds get() = Rect(0, 0, bounds.width(), bounds.height())
    var opacity = 1f

    /** The transform: the centre ([position]), scale, turn and mirror. */
    val position = PointF()
    var scale = 1f
    var rotation = 0f
    var flipped = false

    /** One stroke key per outline style; [activeStroke] is the one drawn. */
    val strokeKeys: List<StrokeKey> = StickerType.values().map { if (it == key.style) key else StrokeKey(it) }
    var activeStroke by this::key
    val colors get() = activeStroke

    fun fillMatrix(matrix: Matrix) {
        matrix.reset()
        matrix.postTranslate(-bounds.exactCenterX(), -bounds.exactCenterY())
        matrix.postScale(if (flipped) -scale else scale, scale)
        matrix.postRotate(rotation)
        matrix.postTranslate(position.x, position.y)
    }

    /** Moves [bounds] so that its centre is at [position]. */
    fun updateBounds() {
        bounds.offsetTo((position.x - bounds.width() / 2f).toInt(), (position.y - bounds.height() / 2f).toInt())
    }

    fun placeAt(dx: Float, dy: Float) {
        position.offset(dx, dy)
        updateBounds()
    }

    fun transform(translateX: Float, translateY: Float, scale: Float, rotation: Float) {
        position.offset(translateX, translateY)
        this.scale *= scale
        this.rotation += rotation
        updateBounds()
    }

    /** Takes the centre from [bounds] after they were set. */
    fun transform() {
        position.set(bounds.exactCenterX(), bounds.exactCenterY())
    }

    object StickerFactory {
        fun create(
            uniqueId: String,
            canvasRect: Rect,
            maskUri: Uri,
            bitmap: Bitmap,
            uri: Uri,
            drawableUri: Rect,
            opacity: Float
        ) = StickerItem().also {
            it.uniqueId = uniqueId
            it.canvasRect.set(canvasRect)
            it.maskUri = maskUri
            it.bitmap = bitmap
            it.uri = uri
            it.bitmapUri = uri
            it.bounds.set(drawableUri)
            it.opacity = opacity
            it.transform()
        }

        /** A new item with [sticker]'s state under [uniqueId]. */
        fun create(sticker: StickerItem, uniqueId: String, bitmap: Bitmap) = StickerItem(sticker.key.copy()).also {
            it.uniqueId = uniqueId
            it.canvasRect.set(sticker.canvasRect)
            it.maskUri = sticker.maskUri
            it.bitmap = bitmap
            it.uri = sticker.uri
            it.bitmapUri = sticker.bitmapUri
            it.bounds.set(sticker.bounds)
            it.opacity = sticker.opacity
            it.position.set(sticker.position)
            it.scale = sticker.scale
            it.rotation = sticker.rotation
            it.flipped = sticker.flipped
            it.contours0 = sticker.contours0
            it.contours1 = sticker.contours1
            it.contours2 = sticker.contours2
        }

        fun copy(sticker: StickerItem, uniqueId: String, bitmap: Bitmap) = create(sticker, uniqueId, bitmap)
    }
}
