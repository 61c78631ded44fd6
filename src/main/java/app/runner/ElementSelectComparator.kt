/*
 * Adapts a two-argument comparison function to Comparator, delegating every comparison to it.
 */
package app.runner

internal class ElementSelectComparator(private val sortComparator: (Any?, Any?) -> Int) : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int {
        return sortComparator.invoke(a, b)
    }
}
