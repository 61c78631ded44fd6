/*
 * Checks whether a number truncated to Int is above zero, so 0.9 gives false.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.home

object PositiveCountPredicate : (Number) -> Boolean {
    override fun invoke(it: Number): Boolean {
        return it.toInt() > 0
    }
}
