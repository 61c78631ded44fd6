/*
 * Loads one of four stored progress values from the owner's view model into its seek bar, chosen
 * by the slider kind's ordinal.
 */
package beautify

import beautify.BeautifyMenuGroupController.BeautifySliderKind

class BeautifyProgressCollector(
    val owner: BeautifyMaskLayer,
) {
    // Shows the stored progress of the slider that was selected.
    suspend fun collect(kind: BeautifySliderKind) {
        owner.binding.seekBar.setProgress(
            when (kind.ordinal) {
                0 ->
                    owner.viewModel.beautyProgress.value.toInt()

                1 ->
                    owner.viewModel.skinWhiteProgress.value.toInt()

                2 ->
                    owner.viewModel.smoothProgress.value.toInt()

                3 ->
                    owner.viewModel.whiteTeethProgress.value.toInt()

                else -> throw NoWhenBranchMatchedException()
            },
        )
    }
}
