package beautify

import common.StringDecoder
import launcher.CoroutineLauncher

class VisibilityChangeCallback(
    val owner: BeautifySecondaryActionPanel,
) : (Boolean) -> Unit {
    override fun invoke(visible: Boolean) {
        owner.feedback.value?.let { message ->
            owner.feedback.log(StringDecoder.decode("", "").plus(message))
            owner.feedback.log(StringDecoder.decode("", ""))
        }
        val viewModel = owner.viewModel
        CoroutineLauncher.launch(viewModel, BeautifyRefreshTask(viewModel, null), null, 2)
    }
}
