package ai.photoeditor.retouch.enhance.photo.generator.widget.seekbar

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatSeekBar
import seekbar.SeekBarChangeListener

/** A 0..100 slider that reports drags step by step and their end to a [SeekBarChangeListener]. */
class CustomGradientSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatSeekBar(context, attrs) {

    fun setOnSeekBarChangeListener(listener: SeekBarChangeListener) {
        setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) listener.onTrackingProgress(this@CustomGradientSeekBar, progress)
                listener.onProgressChanged(this@CustomGradientSeekBar, progress, max)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) = listener.onStartTrackingTouch(this@CustomGradientSeekBar, progress)

            override fun onStopTrackingTouch(seekBar: SeekBar) = listener.onStopTrackingTouch(this@CustomGradientSeekBar, progress)
        })
    }

    /** The starting value, before any listener hears a change. */
    fun initProgress(value: Int) {
        progress = value
    }
}
