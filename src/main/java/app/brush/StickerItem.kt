package app.brush

import ai.photoeditor.retouch.enhance.photo.generator.matting.ContourPoint

/** A cut-out layer of the remove-bg editor: its stroke style ([key]) and its contours. */
class StickerItem(var key: StrokeKey = StrokeKey()) {
    /** The outline styles of a cut-out. */
    enum class StickerType {
        Contours, Shear, Fill, Both, Outline;

        companion object {
            val DEFAULT = Contours
        }
    }

    val strokeKey get() = key
    var strokeContours: List<List<ContourPoint>> = emptyList()
    var thickContours: List<List<ContourPoint>> = emptyList()
    var outlineContours: List<List<ContourPoint>> = emptyList()
}
