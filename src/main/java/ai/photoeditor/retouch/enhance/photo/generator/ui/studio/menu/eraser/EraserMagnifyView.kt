package ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.eraser

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

/** The eraser's magnifier: the picture, its brush mask and the brush around the touch, twice as large. */
class EraserMagnifyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var orgBmp: Bitmap? = null
    var drawBmp: Bitmap? = null
    var restoreBmp: Bitmap? = null
    var touchX = 0f
    var touchY = 0f
    /** The preview's scale of the picture. */
    var scale = 1f
    var useRing = false
    var isErase = false
    var brushSize = 0f

    private val ringPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; color = Color.WHITE; strokeWidth = 4f }
    private val clip = Path()

    override fun onDraw(canvas: Canvas) {
        val org = orgBmp ?: return
        val radius = minOf(width, height) / 2f
        clip.reset()
        clip.addCircle(radius, radius, radius, Path.Direction.CW)
        canvas.save()
        canvas.clipPath(clip)
        // Twice the preview's size, with the touched point in the middle.
        val zoom = scale * 2
        canvas.translate(radius - touchX * zoom, radius - touchY * zoom)
        canvas.scale(zoom, zoom)
        canvas.drawBitmap(org, 0f, 0f, null)
        restoreBmp?.let { canvas.drawBitmap(it, 0f, 0f, null) }
        drawBmp?.let { canvas.drawBitmap(it, 0f, 0f, null) }
        canvas.restore()
        canvas.drawCircle(radius, radius, brushSize, ringPaint)
        canvas.drawCircle(radius, radius, radius - 2f, ringPaint)
    }
}
