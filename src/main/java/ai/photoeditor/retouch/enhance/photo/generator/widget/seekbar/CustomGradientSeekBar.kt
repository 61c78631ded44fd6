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

    /** The track's colouring (kept for the panels that set it; the track draws plainly here). */
    private var gradientMode = 0
    fun setGradientMode(mode: Int) { gradientMode = mode }

    /** A dot of [dotSize] and [dotColor] marks the middle of the track while shown. */
    private var needShowDot = false
    var dotSize = 0
        set(value) { field = value; invalidate() }
    var dotColor = 0
        set(value) { field = value; invalidate() }
    fun setNeedShowDot(show: Boolean) { needShowDot = show; invalidate() }

    override fun onDraw(canvas: android.graphics.Canvas) {
        super.onDraw(canvas)
        if (needShowDot && dotSize > 0) {
            val paint = android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG).apply { color = dotColor }
            canvas.drawCircle(width / 2f, height / 2f, dotSize / 2f, paint)
        }
    }

    /** The starting value, before any listener hears a change. */
    fun initProgress(value: Int) {
        progress = value
    }
}
