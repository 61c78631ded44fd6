/*
 * Holds a font type's index and whether it is currently selected.
 */
package textpanel

data class FontTypeState(val index: Int, val isSelected: Boolean)
