/*
 * Restyles the eraser panel for the selected tab: index 0 is brush, 1 is erase and 2 is restore.
 * The selected tab's background is a ButtonBackground built from the dp_12 and dp_1 dimensions and
 * color_1f2330, and the other tabs get bg_eraser_func. Selection flags and icons follow the same
 * index. The erase tab also changes the label color and disables the confirm button.
 */
package app.eraser2

import ai.photoeditor.retouch.enhance.photo.generator.R
import androidx.core.content.res.ResourcesCompat
import app.dimens.ButtonBackground

class EraserPanelStateUpdater(
    private val panel: EraserSecondaryActionPanel
) {
    fun update(state: EraserTab) {
        val ordinal = state.index
        // Any index other than 0, including values above 2, falls into else and gets the default
        // brush background.
        when (ordinal) {
            0 -> {
                val drawable = ButtonBackground(
                    panel.getResources().getDimension(R.dimen.dp_12),
                    panel.getResources().getDimension(R.dimen.dp_1),
                    panel.getResources().getColor(R.color.color_1f2330, null)
                )
                panel.binding.brushBackground.setBackground(drawable)
            }
            else -> {
                val bg = ResourcesCompat.getDrawable(panel.getContext().getResources(), R.drawable.bg_eraser_func, null)
                panel.binding.brushBackground.setBackground(bg)
            }
        }
        // Each background is chosen separately, so exactly one tab is highlighted for indices 0 to
        // 2 and none is highlighted for any other index.
        if (ordinal == 1) {
            val drawable = ButtonBackground(
                panel.getResources().getDimension(R.dimen.dp_12),
                panel.getResources().getDimension(R.dimen.dp_1),
                panel.getResources().getColor(R.color.color_1f2330, null)
            )
            panel.binding.eraseBackground.setBackground(drawable)
        } else {
            val bg = ResourcesCompat.getDrawable(panel.getContext().getResources(), R.drawable.bg_eraser_func, null)
            panel.binding.eraseBackground.setBackground(bg)
        }
        if (ordinal == 2) {
            val drawable = ButtonBackground(
                panel.getResources().getDimension(R.dimen.dp_12),
                panel.getResources().getDimension(R.dimen.dp_1),
                panel.getResources().getColor(R.color.color_1f2330, null)
            )
            panel.binding.restoreBackground.setBackground(drawable)
        } else {
            val bg = ResourcesCompat.getDrawable(panel.getContext().getResources(), R.drawable.bg_eraser_func, null)
            panel.binding.restoreBackground.setBackground(bg)
        }
        // The selected flags match the background choice, so for index 2 only restoreTab is
        // selected.
        panel.binding.brushTab.setSelected(ordinal == 0)
        panel.binding.eraseTab.setSelected(ordinal == 1)
        panel.binding.restoreTab.setSelected(ordinal == 2)
        panel.binding.brushIcon.setImageResource(if (ordinal == 0) R.drawable.ic_brush_select else R.drawable.ic_brush)
        panel.binding.eraseIcon.setImageResource(if (ordinal == 1) R.drawable.ic_erase_select else R.drawable.ic_erase)
        // The restore icon is updated only while restore is enabled; otherwise it keeps the icon
        // it already had.
        if (panel.viewModel.restoreEnabled.value as Boolean) {
            panel.binding.restoreIcon.setImageResource(if (ordinal == 2) R.drawable.ic_restore_select else R.drawable.ic_restore)
        }
        // Only index 1 gives color_2a2d36 here and sets confirm to disabled below; brush and
        // restore both leave confirm enabled.
        panel.binding.labelText.setTextColor(
            panel.getResources().getColor(
                if (ordinal == 1) R.color.color_2a2d36 else R.color.color_9096a5,
                null
            )
        )
        panel.binding.confirmButton.setEnable(ordinal != 1)
    }
}
