/*
 * A fixed color-list entry; ColorListClickListener ignores taps on disabled entries.
 */
package colorpicker

class ColorValue(val color: Int) {
    var disabled: Boolean = false
}
