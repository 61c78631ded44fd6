/*
 * Links a seek bar to the shape's background data, marking a drag while the thumb is held and
 * sending each progress value to llST.
 */
package app.removebg.studio

import ai.photoeditor.retouch.enhance.photo.generator.widget.seekbar.CustomGradientSeekBar
import seekbar.SeekBarChangeListener
import strings.StringDecoder

class SeekBarListenerOne(private val shapeType: ShapeType) : SeekBarChangeListener {

    private fun notifyDragging(seekBar: CustomGradientSeekBar) {
        shapeType.run {
            viewModel.getBackgroundData().isDragging.value = true
        }
    }

    /**
     * Start and stop set isDragging to true and then false, so other code can tell a live drag
     * from a single change.
     */
    override fun onStartTrackingTouch(seekBar: CustomGradientSeekBar, current: Int) {
        notifyDragging(seekBar)
    }

    override fun onStopTrackingTouch(seekBar: CustomGradientSeekBar, current: Int) {
        shapeType.run {
            viewModel.getBackgroundData().isDragging.value = false

            // One event is logged when a drag ends, not for each change in progress.
            viewModel.eventTracker.log(StringDecoder.decode("", ""))
        }
    }

    override fun onProgressChanged(seekBar: CustomGradientSeekBar, current: Int, total: Int) {
        shapeType.run {
            // Every progress change writes the raw current value, and the total is ignored.
            viewModel.getBackgroundData().llST.value = current
        }
    }
}
