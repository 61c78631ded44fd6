/*
 * Renders the final image off-screen. It creates a bitmap the size of the editor's current image,
 * paints the background colour if one is set, then draws every sticker from last to first through
 * renderState.
 */
package app.sticker.render

import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.removebg.widgets.RemoveBgStickerView
import android.graphics.Bitmap
import android.graphics.Canvas
import app.bitmap.BitmapUtils
import kotlinx.coroutines.CoroutineScope

/**
 * RemoveBgStickerView.getResultBitmap 的协程体：按原图尺寸合成背景色和全部贴纸。
 */
class ResultBitmapCoroutine(private val view: RemoveBgStickerView) {

    suspend operator fun invoke(scope: CoroutineScope): Bitmap? {
        // With no current image there is nothing to size the result by, so null is returned.
        val bitmap = view.controller.editor().image().bitmap.current() ?: return null
        val resultBitmap = BitmapUtils.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(resultBitmap)
        // With no background colour set, nothing is painted before the stickers.
        view.controller.stickerState().backgroundColor.current()?.let { color ->
            canvas.drawColor(color)
        }
        // Drawing from the end puts the first list item on top, which matches
        // RecordDisplayListAction.
        for (index in view.controller.stickerState().stickers.size - 1 downTo 0) {
            view.renderState.drawSticker(canvas, view.controller.stickerState().stickers[index])
        }
        return resultBitmap
    }
}
