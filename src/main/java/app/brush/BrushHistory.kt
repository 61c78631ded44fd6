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

    val eventsOut = MutableSharedFlow<Unit>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    val eventsIn = MutableSharedFlow<Unit>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    fun moveToFront(it: StickerItem) {
        strokes.remove(it)
        strokes.add(0, it)
    }

    companion object {
        val presetValues: List<Int> = Presets.list()
    }
}
