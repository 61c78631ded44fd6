/*
 * Replays a stored editor command through the view model as a redo.
 */
package studio

import app.editor.BaseCommand

internal class RedoJob(private val viewModel: StudioViewModel, private val operation: BaseCommand) {
    suspend fun run() {
        viewModel.operate(operation, true, true)
    }
}
