/*
 * Links a seek bar to the shape's background data, setting a drag flag while the thumb is held and
 * writing each progress value to llright.
 */
package app.removebg.studio

import ai.photoeditor.retouch.enhance.photo.generator.widget.seekbar.CustomGradientSeekBar
import seekbar.SeekBarChangeListener
import strings.StringDecoder

class SeekBarListenerTwo(private val shapeType: ShapeType) : SeekBarChangeListener {

    private fun notifyDragging(seekBar: CustomGradientSeekBar) {
        shapeType.viewModel.run {
            getBackgroundData().isDragging.value = true
        }
    }

    /**
     * Pressing the thumb sets isDragging to true, and releasing it sets it back to false.
     */
    override fun onStartTrackingTouch(seekBar: CustomGradientSeekBar, current: Int) {
        notifyDragging(seekBar)
    }

    override fun onStopTrackingTouch(seekBar: CustomGradientSeekBar, current: Int) {
        shapeType.viewModel.run {
            getBackgroundData().isDragging.value = false

            // The tracking event fires once, when the touch ends.
            eventTracker.log(StringDecoder.decode("", ""))
        }
    }

    override fun onProgressChanged(seekBar: CustomGradientSeekBar, current: Int, total: Int) {
        shapeType.viewModel.run {
            // The raw current value is stored with no scaling, and the total is not used.
            getBackgroundData().llright.value = current
        }
    }
}
