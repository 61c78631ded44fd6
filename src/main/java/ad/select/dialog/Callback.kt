/*
 * A functional interface with a single no-argument action.
 */
package ad.select.dialog

fun interface Callback {

    fun onAction()
}
