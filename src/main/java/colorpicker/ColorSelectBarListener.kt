/*
 * Callbacks a color select bar sends to its owner; onColorSelected accepts a nullable index.
 */
package colorpicker

interface ColorSelectBarListener {
    fun onReset()

    fun onColorSelected(colorIndex: Int?)

    fun onColorChanged(state: Boolean, action: ViewDeselectAction)

    fun onSuckColor()

    fun onOpenColorPicker()
}
