/*
 * Callable action that exits the controller's menu when invoked.
 */
package l1

import beautify.BeautifyMenuGroupController

class RunPendingAction(private val controller: BeautifyMenuGroupController) :
    () -> Unit {
    override fun invoke() {
        controller.exitMenu()
    }
}
