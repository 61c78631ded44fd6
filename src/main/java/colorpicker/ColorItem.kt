/*
 * Holds one input-bar entry, which has an optional color and a disabled flag.
 */
package colorpicker

class ColorItem {

    var color: Int? = null

    var disabled: Boolean = false
}
