/*
 * Swaps a sticker's image, file references, bounds and three contour lists for a new set, and
 * swaps the previous set back on undo. The companion builds the command by writing the new bitmap
 * to a fresh file and snapshotting the sticker's current values as the undo set, so it must be
 * called before the sticker is changed. Both directions reload the image from its uri and fail
 * without changes when the sticker or the image is missing.
 */
package app.removebg.cmd

import ai.photoeditor.retouch.enhance.photo.generator.matting.ContourPoint
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import app.brush.StickerItem
import storage.ImageFiles
import session.EditorSession
import app.graphics.BitmapUtils

class StickerUpdateCmd(
    private val stickerId: String,
    private val uri: Uri,
    private val bitmapUri: Uri,
    private val originalBounds: Rect,
    private val contours: Array<List<List<ContourPoint>>?>,
    private val altUri: Uri,
    private val altBitmapUri: Uri,
    private val undoBounds: Rect,
    private val undoContours: Array<List<List<ContourPoint>>?>
) : EditCmd(111) {

    override suspend fun process(bitmap: Bitmap): Bitmap = bitmap

    override suspend fun executeCmd(session: EditorSession): Boolean {
        val sticker = session.brushHistory.strokes.firstOrNull { it.id == stickerId } ?: return false
        val bitmap = BitmapUtils.loadBitmap(bitmapUri) ?: return false
        sticker.bitmap = bitmap
        sticker.bitmapUri = bitmapUri
        sticker.uri = uri
        sticker.bounds.set(originalBounds)
        // The contour array must hold at least three entries. A null entry becomes an empty list,
        // and the outer list is copied, so adding to or removing from the array's lists later
        // doesn't reach the sticker.
        sticker.contours0 = contours[0]?.toList() ?: emptyList()
        sticker.contours1 = contours[1]?.toList() ?: emptyList()
        sticker.contours2 = contours[2]?.toList() ?: emptyList()
        sticker.transform()
        session.brushHistory.moveToFront(sticker)
        session.brushHistory.eventsIn.tryEmit(Unit)
        return true
    }

    override suspend fun undoCmd(session: EditorSession): Boolean {
        val sticker = session.brushHistory.strokes.firstOrNull { it.id == stickerId } ?: return false
        val bitmap = BitmapUtils.loadBitmap(altBitmapUri) ?: return false
        sticker.bitmap = bitmap
        sticker.bitmapUri = altBitmapUri
        sticker.uri = altUri
        sticker.bounds.set(undoBounds)
        sticker.contours0 = undoContours[0]?.toList() ?: emptyList()
        sticker.contours1 = undoContours[1]?.toList() ?: emptyList()
        sticker.contours2 = undoContours[2]?.toList() ?: emptyList()
        sticker.transform()
        session.brushHistory.moveToFront(sticker)
        session.brushHistory.eventsIn.tryEmit(Unit)
        return true
    }

    companion object {
        suspend fun create(
            sticker: StickerItem,
            bitmap: Bitmap,
            bitmapUri: Uri,
            bounds: Rect,
            contours: Array<List<List<ContourPoint>>?>,
        ): StickerUpdateCmd {
            val name = ImageFiles.createFileName()
            // The saved file's uri becomes uri, while the passed bitmapUri is the one executeCmd
            // loads.
            val uri = ImageFiles.saveBitmap(bitmap, name)
            // Bounds are copied into new Rects, so later edits to the caller's or the sticker's
            // Rect don't alter the stored states. The new contour array is kept as passed.
            return StickerUpdateCmd(
                sticker.id,
                uri,
                bitmapUri,
                Rect(bounds),
                contours,
                sticker.uri,
                sticker.bitmapUri,
                Rect(sticker.bounds),
                arrayOf(
                    sticker.contours0.toList(),
                    sticker.contours1.toList(),
                    sticker.contours2.toList()
                )
            )
        }
    }
}
