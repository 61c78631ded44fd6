/*
 * Makes one style variant of a sticker its active stroke, with the given hardness and size. Undo
 * replays the newest earlier style command for the same sticker from the executor's history. The
 * factory snapshots the sticker's active stroke, so values left unspecified keep their current
 * settings.
 */
package app.removebg.cmd

import android.graphics.Bitmap
import app.brush.StickerItem
import session.EditorSession

class StickerStyleCmd(
    private val stickerId: String,
    val type: StickerItem.StickerType,
    private val intensity: Int,
    private val radius: Int
) : EditCmd(121) {
    override suspend fun process(bitmap: Bitmap) = bitmap
    override suspend fun executeCmd(session: EditorSession): Boolean {
        val sticker = session.brushHistory.strokes.firstOrNull { it.id == stickerId }
            ?: return false
        // Fails when the sticker has no stroke key of the requested style, leaving its settings
        // untouched.
        val activeStroke = sticker.strokeKeys.firstOrNull { it.style == type } ?: return false
        activeStroke.hardness = intensity
        activeStroke.size = radius
        sticker.activeStroke = activeStroke
        session.brushHistory.moveToFront(sticker)
        session.brushHistory.eventsOut.tryEmit(Unit)
        return true
    }

    override suspend fun undoCmd(session: EditorSession): Boolean {
        val sticker = session.brushHistory.strokes.firstOrNull { it.id == stickerId }
            ?: return false
        val list = session.removeBgCmdExecutor.history.commandsUpToCursor()
        // Restore the latest style applied to this sticker, or fall back to the default style
        val last = list.lastOrNull { it is StickerStyleCmd && it.stickerId == stickerId }
        if (last is StickerStyleCmd) {
            val activeStroke = sticker.strokeKeys.firstOrNull { it.style == last.type }
                ?: return false
            activeStroke.hardness = last.intensity
            activeStroke.size = last.radius
            sticker.activeStroke = activeStroke
        } else {
            // With no earlier style command, the DEFAULT key becomes active as it is; its hardness
            // and size are not reset here.
            sticker.activeStroke = sticker.strokeKeys.first { it.style == StickerItem.StickerType.DEFAULT }
        }
        session.brushHistory.moveToFront(sticker)
        session.brushHistory.eventsOut.tryEmit(Unit)
        return true
    }

    companion object StickerStyleFactory {
        fun create(
            sticker: StickerItem,
            intensity: Int? = null,
            radius: Int? = null,
            color: Int? = null
        ): StickerStyleCmd {
            val activeStroke = sticker.activeStroke
            // intensity maps to hardness. The fourth argument takes color first, then radius, then
            // the current size, so color=5 and radius=20 give a size of 5. Calling with no
            // optional arguments rebuilds the current style.
            return StickerStyleCmd(
                sticker.id,
                activeStroke.style,
                intensity ?: activeStroke.hardness,
                color ?: radius ?: activeStroke.size,
            )
        }
    }
}
