/*
 * Forwards gradient seek bar gestures to the style panel's listener. The start of a drag and each
 * progress change are passed on as bare notifications. On release, the final progress is stored in
 * the panel's gradientProgress, an event is logged and the stop is reported.
 */
package textpanel

import ai.photoeditor.retouch.enhance.photo.generator.widget.seekbar.CustomGradientSeekBar
import seekbar.SeekBarChangeListener as GradientSeekBarListener
import strings.StringDecoder

/**
 * 文字样式面板渐变滑动条监听器 - 处理渐变效果的调整
 */
class GradientSeekBarListener2(private val fragment: TextStylePanel) : GradientSeekBarListener {
    /**
     * Called for every change, and fromUser is not checked, so programmatic moves notify too.
     */
    override fun onProgressChanged(seekBar: CustomGradientSeekBar, progress: Int, fromUser: Int) {
        notifyGradientChanged(seekBar)
    }

    override fun onStartTrackingTouch(seekBar: CustomGradientSeekBar, progress: Int) {
        fragment.listener?.onGradientStart()
    }

    override fun onStopTrackingTouch(seekBar: CustomGradientSeekBar, progress: Int) {
        // The new progress is stored in panel state before the listener hears of the stop.
        fragment.gradientProgress.value = progress
        fragment.eventLogger.logEvent(StringDecoder.decode("", ""))
        fragment.listener?.onGradientStop(progress, true)
    }

    private fun notifyGradientChanged(seekBar: CustomGradientSeekBar) {
        fragment.listener?.onGradientChanged()
    }
}
