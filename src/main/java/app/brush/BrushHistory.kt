/*
 * Holds the brush editor's observable state as StateFlows, along with a plain mutable list of
 * strokes. The defaults are size 50, opacity 100, visible, nothing selected and not drawing.
 * currentStroke returns the last list entry only while the drawing flag is set or the list holds
 * exactly one stroke, and currentStyle and getSelectedSticker read through it. Two shared flows
 * carry bare Unit signals in each direction.
 */
package app.brush

import common.Presets
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

class BrushHistory {

    val sizeFlow = MutableStateFlow(50)
    val opacityFlow = MutableStateFlow(100)
    val visibleFlow = MutableStateFlow(true)

    val canUndoFlow = MutableStateFlow(false)

    val selectedFlow = MutableStateFlow<Int?>(null)
    val strokes = mutableListOf<StickerItem>()
    val isDrawingFlow = MutableStateFlow(false)

    // Only available while drawing or when exactly one stroke exists
    val currentStroke: StickerItem? get() = if (isDrawingFlow.value || strokes.size == 1) strokes.lastOrNull() else null
    val currentStyle: StickerItem.StickerType? get() = this.currentStroke?.key?.style

    /**
     * One extra buffer slot with DROP_OLDEST means emitting never suspends; a second signal
     * arriving before the collector reads replaces the pending one.
     */
    val eventsOut = MutableSharedFlow<Unit>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    val eventsIn = MutableSharedFlow<Unit>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    /** The background colour (none: null). */
    val color get() = selectedFlow

    fun getSelectedSticker() = currentStroke

    /** A shape slider is being dragged; the two shape sliders' values. */
    val isDragging = MutableStateFlow(false)
    val llST = MutableStateFlow(0)
    val llright = MutableStateFlow(0)

    /**
     * Removing first keeps a single copy at index 0; an item not already in the list is simply
     * inserted there.
     */
    fun moveToFront(it: StickerItem) {
        strokes.remove(it)
        strokes.add(0, it)
    }

    companion object {
        /**
         * Read once, when the companion object is first initialized.
         */
        val presetValues: List<Int> = Presets.list()
    }
}
