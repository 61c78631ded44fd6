package ai.photoeditor.retouch.enhance.photo.generator.widget.seekbar

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatSeekBar
import seekbar.SeekBarChangeListener

/** The style sliders of the text sheet (stroke size, shadow); tells [listener] of drags. */
class CustomGradientSeekBar(context: Context, attrs: AttributeSet?) : AppCompatSeekBar(context, attrs) {
    var listener: SeekBarChangeListener? = null

    init {
        setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                listener?.onProgressChanged(this@CustomGradientSeekBar, progress, if (fromUser) 1 else 0)
            }
            override fun onStartTrackingTouch(bar: SeekBar) { listener?.onStartTrackingTouch(this@CustomGradientSeekBar, progress) }
            override fun onStopTrackingTouch(bar: SeekBar) { listener?.onStopTrackingTouch(this@CustomGradientSeekBar, progress) }
        })
    }
}
