/*
 * Deletes a sticker from the session's brush history by id. On undo it rebuilds the sticker from
 * the kept StickerItem and its reloaded image, and both paths notify listeners through the
 * history's event flows.
 */
package app.removebg.cmd

import android.graphics.Bitmap
import app.brush.StickerItem
import session.EditorSession
import app.graphics.BitmapUtils

class StickerDeleteCmd(val sticker: StickerItem, private val stickerId: String) : EditCmd(113) {
    override suspend fun process(bitmap: Bitmap) = bitmap
    override suspend fun executeCmd(session: EditorSession): Boolean {
        // Returns false and changes nothing when no stroke carries this id.
        val item = session.brushHistory.strokes.firstOrNull { it.id == stickerId }
            ?: return false
        session.brushHistory.strokes.remove(item)
        // The drawing flag is cleared only when the last stroke goes; otherwise eventsOut is
        // signalled.
        if (session.brushHistory.strokes.isEmpty()) {
            session.brushHistory.isDrawingFlow.value = false
        } else {
            session.brushHistory.eventsOut.tryEmit(Unit)
        }
        session.brushHistory.eventsIn.tryEmit(Unit)

        return true
    }

    override suspend fun undoCmd(session: EditorSession): Boolean {
        // Undo fails without changes if the image at the stored bitmapUri can't be loaded.
        val bitmap =
            BitmapUtils.loadBitmap(sticker.bitmapUri)
                ?.copy(Bitmap.Config.ARGB_8888, false) ?: return false
        val sticker = StickerItem.StickerFactory.create(sticker, stickerId, bitmap)
        // The rebuilt sticker goes in at index 0, whatever slot it held before.
        session.brushHistory.strokes.add(0, sticker)
        session.brushHistory.isDrawingFlow.value = true
        session.brushHistory.eventsIn.tryEmit(Unit)
        return true
    }
}
