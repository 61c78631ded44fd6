package ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.removebg.widgets

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.View
import app.AppContext
import session.EditorSession

/** The view of the cut-out editor's layers; the edit history reads the size of its corner handles. */
class RemoveBgStickerView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    companion object {
        /** The size of a layer's corner handle, in pixels. */
        val handleSize: Float get() = AppContext.context.resources.getDimension(R.dimen.dp_24)
    }

    var session: EditorSession? = null

    /** The editor's result: its top panel's preview (the brushed cut-out over the colour) with the layers on it, back to front. */
    suspend fun renderResultBitmap(): Bitmap? {
        val session = session ?: return null
        val result = session.removeBgTopPanel?.loadPreview()?.third?.copy(Bitmap.Config.ARGB_8888, true) ?: return null
        val canvas = Canvas(result)
        val matrix = Matrix()
        for (sticker in session.brushHistory.strokes.reversed()) {
            val bitmap = sticker.bitmap ?: continue
            sticker.fillMatrix(matrix)
            canvas.save()
            canvas.concat(matrix)
            canvas.drawBitmap(bitmap, null, sticker.bounds, null)
            canvas.restore()
        }
        return result
    }
}
