/*
 * Turns seek bar gestures into controller updates. While the user drags, the selected slider's
 * level is set live. On release, the four levels and the selected slider are packed into one
 * BitmapEffect and applied through the controller.
 */
package beautify

import ai.photoeditor.retouch.enhance.photo.generator.widget.seekbar.CustomGradientSeekBar
import app.editor.BitmapEffect
import seekbar.SeekBarChangeListener
import strings.StringDecoder

class MaskSeekBarListener(private val layer: BeautifyMaskLayer) : SeekBarChangeListener {

    /**
     * Left empty; live level changes come from onTrackingProgress instead.
     */
    override fun onProgressChanged(seekBar: CustomGradientSeekBar, progress: Int, max: Int) {
    }

    override fun onStopTrackingTouch(seekBar: CustomGradientSeekBar, progress: Int) {
        val viewModel = layer.viewModel
        val operationTask = viewModel.operationTask

        // getOrNull yields null for an empty history or a cursor outside it, and null fails the
        // BitmapEffect check. The comparison below uses BitmapEffect's equals.
        val config = operationTask.history.getOrNull(operationTask.cursor)
        val beautyParam2 = BitmapEffect(viewModel.beautyLevel.value, viewModel.skinLevel.value, viewModel.smoothLevel.value, viewModel.teethLevel.value, viewModel.selectedSlider.value)
        // Record a new step unless the current one already holds these values
        if (config !is BitmapEffect || config != beautyParam2) {
            viewModel.applyEffect(beautyParam2)
        }
    }

    override fun onTrackingProgress(seekBar: CustomGradientSeekBar, progress: Int) {
        val viewModel = layer.viewModel
        // Ordinals 0..3 set beauty, skin, smooth and teeth in that order. Any other ordinal
        // changes nothing here, unlike updateProgress, which throws.
        when (viewModel.selectedSlider.value.ordinal) {
            0 -> {
                viewModel.setBeautyLevel(progress)
                layer.feedback.append(StringDecoder.decode("", ""))
            }
            1 -> {
                viewModel.setSkinLevel(progress)
                layer.feedback.append(StringDecoder.decode("", ""))
            }
            2 -> {
                viewModel.setSmoothLevel(progress)
                layer.feedback.append(StringDecoder.decode("", ""))
            }
            3 -> {
                viewModel.setTeethLevel(progress)
                layer.feedback.append(StringDecoder.decode("", ""))
            }
        }
    }
}
