/*
 * Runs the optional block, then calls finishUnselect, also when block is null.
 */
package app.calronia

suspend fun Callback.unselectWithAdFinishSuspend(block: (suspend () -> Unit)?) {
    block?.invoke()
    finishUnselect()
}
