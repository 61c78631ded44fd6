/*
 * Callback that asks the panel's view model to reload.
 */
package beautify

class ReloadBeautyAction(
    val owner: BeautifySecondaryActionPanel,
) : () -> Unit {
    override fun invoke() {
        owner.viewModel.reload()
    }
}
