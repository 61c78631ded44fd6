/*
 * On a template click, launches on the view model's scope and applies the template to a new
 * TextSticker through the panel. Only after that call returns does it publish the sticker to the
 * view model's isProcessing.
 */
package textpanel

import app.sticker.text.TextSticker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class TemplateClickAction(
    private val owner: TextSecondaryActionPanel,
    private val template: TextTemplate,
) : () -> Unit {
    override fun invoke() {
        // Main.immediate runs at once, without another dispatch, when the caller is already on the
        // main thread.
        owner.viewModel.scope.launch(Dispatchers.Main.immediate) {
            val sticker = TextSticker(0)
            owner.applyStickerAsync(sticker, template)
            owner.viewModel.isProcessing.value = sticker
        }
    }
}
