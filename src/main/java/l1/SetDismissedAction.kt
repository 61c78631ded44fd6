/*
 * Callable action that marks the controller as dismissed when invoked.
 */
package l1

import beautify.BeautifyMenuGroupController

class SetDismissedAction(private val controller: BeautifyMenuGroupController) : () -> Unit {
    override fun invoke() {
        controller.dismissed = true
    }
}
