/*
 * Adds a sticker, built from a loaded bitmap, a mask and saved contour lists, to the top of the
 * session's brush history, and removes it again on undo by its unique id. The Factory builds a
 * command with a fresh random id, a canvas rect sized to the image, and copies of the location
 * rect and contour array, so later changes to the caller's rect or array do not reach the command.
 */
package app.removebg.cmd

import ai.photoeditor.retouch.enhance.photo.generator.matting.ContourPoint
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import app.brush.StickerItem
import app.graphics.BitmapUtils
import storage.ImageFiles
import session.EditorSession

class StickerAddCmd(
    val uniqueId: String,
    private val rect: Rect,
    val drawable: Uri,
    private val uri: Uri,
    private val drawableUri: Rect,
    private val PathListCopy: Array<List<List<ContourPoint>>?>
) : EditCmd(110) {

    override suspend fun process(input: Bitmap): Bitmap {
        return input
    }

    override suspend fun executeCmd(param: EditorSession): Boolean {
        // Returns false without touching the history when the sticker image cannot be loaded;
        // otherwise the loaded bitmap is copied as an immutable ARGB_8888 bitmap.
        val bitmap = BitmapUtils.loadBitmap(uri)?.copy(Bitmap.Config.ARGB_8888, false) ?: return false
        val create = StickerItem.StickerFactory.create(
            uniqueId = uniqueId,
            canvasRect = rect,
            maskUri = drawable,
            bitmap = bitmap,
            uri = uri,
            drawableUri = drawableUri,
            opacity = 1.0f
        )
        // The contour array must hold at least three entries; a null entry becomes an empty list.
        create.contours0 = PathListCopy[0]?.toList() ?: emptyList()
        create.contours1 = PathListCopy[1]?.toList() ?: emptyList()
        create.contours2 = PathListCopy[2]?.toList() ?: emptyList()
        // 添加到顶部
        param.brushHistory.strokes.add(0, create)
        // 更新可见性 发送事件
        param.brushHistory.isDrawingFlow.value = true
        param.brushHistory.eventsIn.tryEmit(Unit)
        return true
    }

    override suspend fun undoCmd(param: EditorSession): Boolean {
        // Only the first stroke with this id is removed; if none exists, undo reports false.
        val item = param.brushHistory.strokes.firstOrNull { it.uniqueId == uniqueId }
        if (item != null) {
            param.brushHistory.strokes.remove(item)
            // 只有当列表为空时才设置为 false
            if (param.brushHistory.strokes.isEmpty()) {
                param.brushHistory.isDrawingFlow.value = false
            } else {
                // 否则发送事件，但不改变 isDrawingFlow
                param.brushHistory.eventsOut.tryEmit(Unit)
            }
            param.brushHistory.eventsIn.tryEmit(Unit)
            return true
        } else {
            return false
        }
    }

    companion object Factory {
        fun create(
            width: Int,
            height: Int,
            maskUri: Uri,
            stickerUri: Uri,
            stickLocation: Rect,
            PathListCopy: Array<List<List<ContourPoint>>?>
        ): StickerAddCmd {
            // A new id per command lets undo find the sticker this command added.
            val uniqueId = ImageFiles.randomName()
            return StickerAddCmd(
                uniqueId = uniqueId,
                rect = Rect(0, 0, width, height),
                drawable = maskUri,
                uri = stickerUri,
                drawableUri = Rect(stickLocation),
                PathListCopy = PathListCopy.copyOf()
            )
        }
    }
}
