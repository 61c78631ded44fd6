/*
 * Duplicates an existing sticker into a new item with its own random id, puts the copy at the top
 * of the brush history and removes it by that id on undo. Before inserting, it maps the source
 * sticker's bounds into view coordinates to decide where the copy is placed.
 */
package app.removebg.cmd

import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.removebg.widgets.RemoveBgStickerView
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RectF
import app.brush.StickerItem
import app.graphics.BitmapUtils
import storage.ImageFiles
import session.EditorSession

class StickerCopyCmd(private val sticker: StickerItem) : EditCmd(112) {
    /**
     * The id is fixed at construction, so a redo after undo re-adds a copy that undo can still
     * find.
     */
    val uniqueId: String = ImageFiles.randomName()

    override suspend fun process(input: Bitmap): Bitmap {
        return input
    }

    override suspend fun executeCmd(param: EditorSession): Boolean {
        val bitmap = BitmapUtils.loadBitmap(sticker.stickerUri)?.copy(Bitmap.Config.ARGB_8888, false) ?: return false
        val copy = StickerItem.StickerFactory.copy(sticker, uniqueId, bitmap)

        val viewRect = param.canvas.getBitmapRenderingRectF()
        val matrix = param.canvas.getRenderMatrix()
        // The sticker's own transform followed by the canvas render matrix maps its bounds into
        // view space.
        val tmp = Matrix().apply {
            sticker.fillMatrix(this)
        }
        val copyRect = RectF(sticker.bounds).also {
            tmp.postConcat(matrix)
            tmp.mapRect(it)
        }
        // 副本超出可见区域时放到左上角，否则偏移放置
        if (copyRect.right > viewRect.right + copyRect.width() / 3 || copyRect.bottom > viewRect.bottom + copyRect.height() / 3) {
            val localBounds = sticker.localBounds
            val left = localBounds.width() / 2f + RemoveBgStickerView.handleSize / 2f
            val top = localBounds.height() / 2f + RemoveBgStickerView.handleSize / 2f
            copy.position.set(left, top)
            copy.updateBounds()
        } else {
            copy.placeAt(80f, 80f)
        }
        param.brushHistory.strokes.add(0, copy)
        param.brushHistory.isDrawingFlow.value = true
        param.brushHistory.eventsIn.tryEmit(Unit)
        return true
    }


    override suspend fun undoCmd(param: EditorSession): Boolean {
        val item = param.brushHistory.strokes.firstOrNull { it.uniqueId == uniqueId }
        if (item != null) {
            param.brushHistory.strokes.remove(item)
            if (param.brushHistory.strokes.isEmpty()) {
                param.brushHistory.isDrawingFlow.value = false
            } else {
                param.brushHistory.eventsOut.tryEmit(Unit)
            }
            param.brushHistory.eventsIn.tryEmit(Unit)
            return true
        } else {
            return false
        }
    }
}
