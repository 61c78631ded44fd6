package app.removebg.studio

import ai.photoeditor.retouch.enhance.photo.generator.widget.seekbar.CustomGradientSeekBar
import seekbar.SeekBarListener

class SeekBarListenerOne(private val shapeType: ShapeType) : SeekBarListener {

    private fun notifyDragging(seekBar: CustomGradientSeekBar) {
        shapeType.run {
            viewModel.getBackgroundData().isDragging.value = true
        }
    }

    override fun onStartTrackingTouch(seekBar: CustomGradientSeekBar, current: Int, total: Int) {
        notifyDragging(seekBar)
    }

    override fun onStopTrackingTouch(seekBar: CustomGradientSeekBar, current: Int) {
        shapeType.run {
            viewModel.getBackgroundData().isDragging.value = false

            viewModel.eventTracker.track(b.z_2.c("", ""))
        }
    }

    override fun onProgressChanged(seekBar: CustomGradientSeekBar, current: Int) {
        shapeType.run {
            viewModel.getBackgroundData().llST.value = current
        }
    }
}
