package beautify

import beautify.BeautifyMenuGroupController.BeautifySliderKind
import ai.photoeditor.retouch.enhance.photo.generator.R

class SecondaryPanelStateCollector(
  private val panel: BeautifySecondaryActionPanel,
) {
  /**
   * Restyles all four option groups on every emission. The selected kind gets its highlighted
   * background, selected button, active icon and active dot, and the other three are reset. This
   * way no earlier highlight is left after a switch.
   */
  suspend fun emit(state: BeautifySliderKind) {
    val binding = panel.binding
    binding.beautyContainer.setBackgroundResource(
      if (state == BeautifySliderKind.BEAUTY) R.drawable.bg_beautify_func else R.color.transparent
    )
    binding.beautyButton.isSelected = state == BeautifySliderKind.BEAUTY
    binding.beautyIcon.setImageResource(
      if (state == BeautifySliderKind.BEAUTY) 2131231144 else 2131231143
    )
    binding.dotBeauty.setBackgroundResource(
      if (state == BeautifySliderKind.BEAUTY) R.drawable.bg_adjust_dot else R.drawable.bg_adjust_dot_inactive
    )

    binding.skinContainer.setBackgroundResource(
      if (state == BeautifySliderKind.SKIN) R.drawable.bg_beautify_func else R.color.transparent
    )
    binding.skinButton.isSelected = state == BeautifySliderKind.SKIN
    binding.skinIcon.setImageResource(
      if (state == BeautifySliderKind.SKIN) 2131231434 else R.drawable.ic_skin
    )
    binding.dotSkin.setBackgroundResource(
      if (state == BeautifySliderKind.SKIN) R.drawable.bg_adjust_dot else R.drawable.bg_adjust_dot_inactive
    )

    binding.smoothContainer.setBackgroundResource(
      if (state == BeautifySliderKind.SMOOTH) R.drawable.bg_beautify_func else R.color.transparent
    )
    binding.smoothButton.isSelected = state == BeautifySliderKind.SMOOTH
    binding.smoothIcon.setImageResource(
      if (state == BeautifySliderKind.SMOOTH) 2131231437 else R.drawable.ic_smooth
    )
    binding.dotSmooth.setBackgroundResource(
      if (state == BeautifySliderKind.SMOOTH) R.drawable.bg_adjust_dot else R.drawable.bg_adjust_dot_inactive
    )

    // The teeth group follows the same pattern as the groups above.
    val teethSelected = state == BeautifySliderKind.TEETH
    binding.teethContainer.setBackgroundResource(
      if (teethSelected) R.drawable.bg_beautify_func else R.color.transparent
    )
    binding.teethButton.isSelected = teethSelected
    binding.teethIcon.setImageResource(
      if (state == BeautifySliderKind.TEETH) 2131231448 else R.drawable.ic_teeth
    )
    binding.dotTeeth.setBackgroundResource(
      if (teethSelected) R.drawable.bg_adjust_dot else R.drawable.bg_adjust_dot_inactive
    )
  }
}
