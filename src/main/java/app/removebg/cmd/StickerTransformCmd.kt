/*
 * Applies a move, scale and rotation plus a flip state to one sticker found by id. Undo applies
 * the inverse step and restores the flip state saved when the command was created.
 */
package app.removebg.cmd

import android.graphics.Bitmap
import app.brush.StickerItem
import session.EditorSession

class StickerTransformCmd(
    private val stickerId: String,
    private val translateX: Float,
    private val translateY: Float,
    private val scale: Float,
    private val rotation: Float,
    private val flipX: Boolean,
    private val flipY: Boolean
) : EditCmd(120) {

    override suspend fun process(bitmap: Bitmap): Bitmap = bitmap

    override suspend fun executeCmd(session: EditorSession): Boolean {
        val strokes = session.brushHistory.strokes
        val sticker = strokes.firstOrNull { it.id == stickerId } ?: return false
        // flipped is set outright, not toggled, so flipX holds the target state rather than a
        // change.
        sticker.flipped = flipX
        sticker.transform(translateX, translateY, scale, rotation)
        session.brushHistory.moveToFront(sticker)
        session.brushHistory.eventsIn.tryEmit(Unit)
        return true

    }

    override suspend fun undoCmd(session: EditorSession): Boolean {
        val strokes = session.brushHistory.strokes
        val sticker = strokes.firstOrNull { it.id == stickerId } ?: return false
        sticker.flipped = flipY
        // The inverse negates the offsets and rotation and inverts the scale: scale 2 and rotation
        // 30 are undone by 0.5 and -30.
        sticker.transform(-translateX, -translateY, 1 / scale, -rotation)
        session.brushHistory.moveToFront(sticker)
        session.brushHistory.eventsIn.tryEmit(Unit)
        return true

    }

    companion object StickerTransformFactory {
        fun create(
            sticker: StickerItem,
            translateX: Float = 0f,
            translateY: Float = 0f,
            scale: Float = 1f,
            rotation: Float = 0f,
            flipX: Boolean = sticker.flipped,
        ): StickerTransformCmd {
            // flipX defaults to the current state, so a plain move leaves the flip alone. The last
            // argument records that state for undo, so create must run before the sticker changes.
            return StickerTransformCmd(
                sticker.id,
                translateX,
                translateY,
                scale,
                rotation,
                flipX,
                sticker.flipped
            )
        }
    }

}
