/*
 * Callback that does not read its visibility flag; it logs the panel's feedback when present, then
 * launches a save of the view model in that view model's scope.
 */
package beautify

import strings.StringDecoder
import kotlinx.coroutines.launch

class VisibilityChangeCallback(
    val owner: BeautifySecondaryActionPanel,
) : (Boolean) -> Unit {
    override fun invoke(visible: Boolean) {
        owner.feedback.value?.let { message ->
            owner.feedback.log(StringDecoder.decode("", "").plus(message))
            owner.feedback.log(StringDecoder.decode("", ""))
        }
        val viewModel = owner.viewModel
        viewModel.viewModelScope().launch { BeautifySaveCoroutine(viewModel).save() }
    }
}
