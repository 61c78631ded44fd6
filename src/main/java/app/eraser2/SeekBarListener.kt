package app.eraser2

import ai.photoeditor.retouch.enhance.photo.generator.widget.seekbar.CustomGradientSeekBar
import seekbar.SeekBarChangeListener

/** The size slider of [panel]: the brush of the eraser's drawing takes its share of the slider. */
class SeekBarListener(private val panel: EraserSecondaryActionPanel) : SeekBarChangeListener {
    override fun onProgressChanged(seekBar: CustomGradientSeekBar, progress: Int, max: Int) {
        panel.viewModel.editPanel?.drawingView?.setBrushSize(progress / max.toFloat())
    }

    override fun onStopTrackingTouch(seekBar: CustomGradientSeekBar, progress: Int) {}
}
