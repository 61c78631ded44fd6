/*
 * Runs the optional suspend block; a null block does nothing.
 */
package app.calronia

suspend fun exitWithAdSuspend(block: (suspend () -> Unit)?) {
    block?.invoke()
}
