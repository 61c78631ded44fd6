/*
 * Forwards gradient seek bar events to the styles fragment's listener. Every progress change
 * reports onValueChanged without a value, a touch start reports onTouchStart, and only on release
 * is the progress stored in the fragment.
 */
package textpanel

import ai.photoeditor.retouch.enhance.photo.generator.widget.seekbar.CustomGradientSeekBar
import slider.GradientSeekBarListener

internal class SeekBarListener(
    private val owner: TextStylesFragment
) : GradientSeekBarListener {
    override fun onProgressChanged(seekBar: CustomGradientSeekBar, progress: Int, isFromUser: Int) {
        notifyChanged(seekBar)
    }

    override fun onStartTrackingTouch(seekBar: CustomGradientSeekBar, progress: Int) {
        owner.listener?.onTouchStart()
    }

    override fun onStopTrackingTouch(seekBar: CustomGradientSeekBar, progress: Int) {
        // The fragment's progress changes only at release, before onValueSet is called with true.
        owner.progress.value = progress
        owner.listener?.onValueSet(progress, true)
    }

    fun notifyChanged(seekBar: CustomGradientSeekBar) {
        owner.listener?.onValueChanged()
    }
}
