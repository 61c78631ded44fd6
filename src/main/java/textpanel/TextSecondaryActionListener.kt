/*
 * Forwards style changes from the text style panel to the secondary action panel. Each change
 * callback ignores events whose finished flag is false, so only final values reach the sticker.
 * Most callbacks pass updateSticker a block that sets one or more sticker fields, while the two
 * drag callbacks toggle the bottom sheet's draggability instead. Spacing and alignment changes
 * also log an event.
 */
package textpanel

import strings.StringDecoder

class TextSecondaryActionListener(
    val panel: TextSecondaryActionPanel
) : TextStylePanel.TextStyleListener {

    /**
     * Passes an empty block, so updateSticker runs without changing any field.
     */
    override fun onUpdateSticker() {
        panel.updateSticker { }
    }

    override fun onColorOpacityChanged(showOpacity: Int, finished: Boolean) {
        if (!finished) return
        panel.updateSticker { opacity = showOpacity }
    }

    override fun onTextColorChanged(finished: Boolean, color: Int?) {
        if (!finished) return
        // A null color is stored as -1.
        panel.updateSticker { this.color = color ?: -1 }
    }

    override fun onStrokeColorChanged(
        color: Int?,
        showOpacity: Int,
        progress: Int,
        finished: Boolean
    ) {
        if (!finished) return
        // Stroke color, width and opacity are set together in one update.
        panel.updateSticker {
            strokeColor = color
            strokeWidth = progress
            strokeOpacity = showOpacity
        }
    }

    override fun onBackgroundColorChanged(color: Int?, showOpacity: Int, finished: Boolean) {
        if (!finished) return
        // Background color and opacity go to the shadow fields.
        panel.updateSticker {
            shadowColor = color
            shadowOpacity = showOpacity
        }
    }

    override fun enableSheetDrag() {
        // Does nothing when bottomSheetBehavior is null.
        panel.bottomSheetBehavior?.isDraggable = true
    }

    override fun disableSheetDrag() {
        panel.bottomSheetBehavior?.isDraggable = false
    }

    override fun onCharacterSpacingChanged(letterSpacing: Int, finished: Boolean) {
        if (!finished) return
        panel.updateSticker { this.letterSpacing = letterSpacing }
        panel.die.logEvent(StringDecoder.decode("", ""))
    }

    override fun onLineSpacingChanged(lineSpacing: Int, finished: Boolean) {
        if (!finished) return
        panel.updateSticker { this.lineHeight = lineSpacing }
        panel.die.logEvent(StringDecoder.decode("", ""))
    }

    override fun onBackgroundOpacityChanged(showOpacity: Int, finished: Boolean) {
        if (!finished) return
        panel.updateSticker { shadowOpacity = showOpacity }
    }

    override fun onStrokeOpacityChanged(showOpacity: Int, finished: Boolean) {
        if (!finished) return
        panel.updateSticker { strokeOpacity = showOpacity }
    }

    override fun onStrokeSizeChanged(showOpacity: Int, finished: Boolean) {
        if (!finished) return
        // The parameter named showOpacity holds the stroke size here and is written to
        // strokeWidth.
        panel.updateSticker { strokeWidth = showOpacity }
    }

    override fun onTextAlignChanged(textAlign: TextStylePanel.TextAlign, finished: Boolean) {
        if (!finished) return
        panel.updateSticker {
            // Maps the alignment to integers: LEFT is 0, PURE is 1 and RIGHT is 2, and the when
            // covers all three values.
            this.alignment = when (textAlign) {
                TextStylePanel.TextAlign.PURE -> 1
                TextStylePanel.TextAlign.LEFT -> 0
                TextStylePanel.TextAlign.RIGHT -> 2
            }
        }
        panel.die.logEvent(StringDecoder.decode("", ""))
    }
}
