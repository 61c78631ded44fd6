/*
 * Keeps the generated palette colors and the currently selected color, which starts as null.
 */
package app.removebg.studio

import util.generateColors

class ColorHolder {
    val colors: List<Int> = generateColors()

    var selected: Int? = null
}
