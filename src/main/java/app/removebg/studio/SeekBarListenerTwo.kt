package app.removebg.studio

import ai.photoeditor.retouch.enhance.photo.generator.widget.seekbar.CustomGradientSeekBar
import seekbar.SeekBarListener

class SeekBarListenerTwo(private val shapeType: ShapeType) : SeekBarListener {

    private fun notifyDragging(seekBar: CustomGradientSeekBar) {
        shapeType.viewModel.run {
            getBackgroundData().isDragging.value = true
        }
    }

    override fun onStartTrackingTouch(seekBar: CustomGradientSeekBar, current: Int, total: Int) {
        notifyDragging(seekBar)
    }

    override fun onStopTrackingTouch(seekBar: CustomGradientSeekBar, current: Int) {
        shapeType.viewModel.run {
            getBackgroundData().isDragging.value = false

            eventTracker.track(b.z_2.c("", ""))
        }
    }

    override fun onProgressChanged(seekBar: CustomGradientSeekBar, current: Int) {
        shapeType.viewModel.run {
            getBackgroundData().llright.value = current
        }
    }
}
