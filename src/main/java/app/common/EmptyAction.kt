/*
 * A no-op action: invoking it does nothing and returns Unit.
 */
package app.common

object EmptyAction : () -> Unit {
    override fun invoke() {
    }
}
