/*
 * Applies a restore enable or disable change by launching ApplyRestoreToggleCoroutine on the main
 * dispatcher within the view model's scope.
 */
package app.eraser2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class EraserRestoreToggleCoroutine(
    private val enabled: Boolean,
    private val panel: EraserSecondaryActionPanel
) {
    operator fun invoke() {
        panel.viewModel.viewModelScope.launch(Dispatchers.Main) {
            ApplyRestoreToggleCoroutine(panel, enabled)()
        }
    }
}
