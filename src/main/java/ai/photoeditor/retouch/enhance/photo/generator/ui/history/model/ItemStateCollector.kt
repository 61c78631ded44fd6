/*
 * Watches history tabs and flags each known tab whose load state is not IDLE for a full reload.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.history.model

import kotlinx.coroutines.flow.FlowCollector
import model.HistoryTab as Item
import ai.photoeditor.retouch.enhance.photo.generator.ui.history.model.HistoryViewModel.LoadState
import ai.photoeditor.retouch.enhance.photo.generator.ui.history.model.HistoryViewModel.ReloadMode

internal class ItemStateCollector(private val viewModel: HistoryViewModel) : FlowCollector<Item> {
    override suspend fun emit(value: Item) {
        // Tabs with no entry in itemStates are ignored, so no state is created here.
        val state = viewModel.itemStates[value] ?: return
        if (state.loadState.value !== LoadState.IDLE) {
            viewModel.updateReloadMode(value, ReloadMode.RELOAD)
        }
    }
}
