package seekbar

import ai.photoeditor.retouch.enhance.photo.generator.widget.seekbar.CustomGradientSeekBar

/** Hears a [CustomGradientSeekBar]: each change, each step of a drag, and the end of a drag. */
interface SeekBarChangeListener {
    fun onProgressChanged(seekBar: CustomGradientSeekBar, progress: Int, max: Int)
    fun onStopTrackingTouch(seekBar: CustomGradientSeekBar, progress: Int)
    fun onTrackingProgress(seekBar: CustomGradientSeekBar, progress: Int)
}
