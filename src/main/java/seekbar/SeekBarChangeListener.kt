package seekbar

import ai.photoeditor.retouch.enhance.photo.generator.widget.seekbar.CustomGradientSeekBar

/** Hears a [CustomGradientSeekBar]: each change, the start of a drag, each step of it, and its end. */
interface SeekBarChangeListener {
    fun onProgressChanged(seekBar: CustomGradientSeekBar, progress: Int, max: Int)
    fun onStartTrackingTouch(seekBar: CustomGradientSeekBar, progress: Int) {}
    fun onStopTrackingTouch(seekBar: CustomGradientSeekBar, progress: Int)
    fun onTrackingProgress(seekBar: CustomGradientSeekBar, progress: Int) {}
}
