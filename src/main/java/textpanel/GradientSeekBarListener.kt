/*
 * Forwards drag events from a CustomGradientSeekBar to the owning TextStylePanel's listener.
 * Starting a drag and each progress change only notify the listener. Stopping also stores the
 * final progress in the panel's progressState before reporting it with true.
 */
package textpanel

import ai.photoeditor.retouch.enhance.photo.generator.widget.seekbar.CustomGradientSeekBar
import seekbar.SeekBarChangeListener

class GradientSeekBarListener(val fragment: TextStylePanel) : SeekBarChangeListener{

fun updateStyle(seekBar: CustomGradientSeekBar) {
        fragment.listener?.onProgressChanging()
    }

    override fun onProgressChanged(seekBar: CustomGradientSeekBar, progress: Int, extra: Int) {
        this.updateStyle(seekBar)
    }

    override fun onStartTrackingTouch(seekBar: CustomGradientSeekBar, progress: Int) {
        fragment.listener?.onStartTracking()
    }

    override fun onStopTrackingTouch(seekBar: CustomGradientSeekBar, progress: Int) {
        fragment.progressState.value = progress
        fragment.listener?.onProgressChanged(progress, true)
    }

}
