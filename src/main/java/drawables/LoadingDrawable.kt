package drawables

import android.graphics.drawable.Animatable
import android.graphics.drawable.ColorDrawable

/** The grey cover shown while a picture loads. */
class LoadingDrawable(colors: IntArray?) : ColorDrawable(colors?.firstOrNull() ?: 0xFFE0E0E0.toInt()), Animatable {
    private var running = false

    override fun start() { running = true }
    override fun stop() { running = false }
    override fun isRunning() = running
}
