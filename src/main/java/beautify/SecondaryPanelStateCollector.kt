/*
 * Restyles the four beautify tool buttons each time a slider kind is emitted. The button matching
 * that kind looks selected, and the other buttons are reset to their plain look.
 */
package beautify

import beautify.BeautifyMenuGroupController.BeautifySliderKind
import ai.photoeditor.retouch.enhance.photo.generator.R

class SecondaryPanelStateCollector(
  private val panel: BeautifySecondaryActionPanel,
) {
  suspend fun emit(state: BeautifySliderKind) {
    val binding = panel.binding
    // Each button gets the same four updates: a highlighted or transparent container background,
    // the text's selected flag, a selected or plain icon, and an active or inactive dot drawable.
    // Both branches set a value on every call, so the previous selection is cleared without being
    // tracked.
    binding.llBeauty.setBackgroundResource(
      if (state == BeautifySliderKind.BEAUTY) R.drawable.bg_beautify_func else R.color.transparent
    )
    binding.tvBeauty.isSelected = state == BeautifySliderKind.BEAUTY
    binding.ivBeauty.setImageResource(
      if (state == BeautifySliderKind.BEAUTY) R.drawable.ic_beauty_selected else R.drawable.ic_beauty
    )
    // This changes only the dot's drawable. The dot visibility collectors show or hide it based on
    // the level.
    binding.dotBeauty.setBackgroundResource(
      if (state == BeautifySliderKind.BEAUTY) R.drawable.bg_adjust_dot else R.drawable.bg_adjust_dot_inactive
    )

    binding.llSkin.setBackgroundResource(
      if (state == BeautifySliderKind.SKIN) R.drawable.bg_beautify_func else R.color.transparent
    )
    binding.tvSkin.isSelected = state == BeautifySliderKind.SKIN
    binding.ivSkin.setImageResource(
      if (state == BeautifySliderKind.SKIN) R.drawable.ic_skin_selected else R.drawable.ic_skin
    )
    binding.dotSkin.setBackgroundResource(
      if (state == BeautifySliderKind.SKIN) R.drawable.bg_adjust_dot else R.drawable.bg_adjust_dot_inactive
    )

    binding.llSmooth.setBackgroundResource(
      if (state == BeautifySliderKind.SMOOTH) R.drawable.bg_beautify_func else R.color.transparent
    )
    binding.tvSmooth.isSelected = state == BeautifySliderKind.SMOOTH
    binding.ivSmooth.setImageResource(
      if (state == BeautifySliderKind.SMOOTH) R.drawable.ic_smooth_selected else R.drawable.ic_smooth
    )
    binding.dotSmooth.setBackgroundResource(
      if (state == BeautifySliderKind.SMOOTH) R.drawable.bg_adjust_dot else R.drawable.bg_adjust_dot_inactive
    )

    // teethSelected holds the comparison for the teeth row. The icon line repeats the same check,
    // which gives the same result.
    val teethSelected = state == BeautifySliderKind.TEETH
    binding.llTeeth.setBackgroundResource(
      if (teethSelected) R.drawable.bg_beautify_func else R.color.transparent
    )
    binding.tvTeeth.isSelected = teethSelected
    binding.ivTeeth.setImageResource(
      if (state == BeautifySliderKind.TEETH) R.drawable.ic_teeth_selected else R.drawable.ic_teeth
    )
    binding.dotTeeth.setBackgroundResource(
      if (teethSelected) R.drawable.bg_adjust_dot else R.drawable.bg_adjust_dot_inactive
    )
  }
}
