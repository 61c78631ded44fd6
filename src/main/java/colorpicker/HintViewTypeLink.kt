/*
 * Returns offset 1, the hint builder, for colorless items, and 0 otherwise.
 */
package colorpicker

object HintViewTypeLink : (ColorItem, Int) -> Int {
    override fun invoke(t: ColorItem, position: Int): Int {
        return if (t.color == null) 1 else 0
    }
}
