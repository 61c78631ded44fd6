/*
 * Runs the optional block, then sets the Callback's unselected flag to true.
 */
package app.calronia

suspend fun Callback.unselectWithAdSuspend(block: (suspend () -> Unit)?) {
    block?.invoke()
    unselected = true
}
