/*
 * Draws the given stickers onto a canvas in reverse list order, through renderState.drawSticker,
 * so the first item ends on top.
 */
package app.sticker.render

import android.graphics.Canvas
import app.brush.StickerItem
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

class RecordDisplayListAction(private val renderState: RenderState, private val stickers: ArrayList<StickerItem>) : Lambda<Unit>(1), Function1<Canvas, Unit> {

    override
    fun invoke(canvas: Canvas) {
        val state = renderState
        // The count comes from the controller's sticker state, not from the list passed in; if
        // that list is shorter, indexing it throws.
        var size = state.controller.stickerState().stickers.size
        while (--size >= 0) {
            state.drawSticker(canvas, stickers[size])
        }
    }
}
