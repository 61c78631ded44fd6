package seekbar

import ai.photoeditor.retouch.enhance.photo.generator.widget.seekbar.CustomGradientSeekBar

/** Listener of a [CustomGradientSeekBar]: progress while dragging, start and end of a drag. */
interface SeekBarChangeListener {
    fun onProgressChanged(seekBar: CustomGradientSeekBar, progress: Int, extra: Int)
    fun onStartTrackingTouch(seekBar: CustomGradientSeekBar, progress: Int)
    fun onStopTrackingTouch(seekBar: CustomGradientSeekBar, progress: Int)
}
