/*
 * Remembers the progress at touch-down and after each change, and vibrates for 10 ms when a change
 * lands on 0 or jumps across it.
 */
package ai.photoeditor.retouch.enhance.photo.generator.widget.seekbar

import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator
import app.AppContext

/** A short tick when a dragged seek bar crosses or reaches 0. */
class VibrateFeedback {
    private var last = 0

    fun onTouchDown(progress: Int) {
        last = progress
    }

    fun onProgressChanged(progress: Int) {
        // Example: going from 5 to 0, or from 5 to -3, gives a tick; going from 0 to 4 does not,
        // since the previous value must be non-zero.
        val crossed = progress == 0 && last != 0 || progress != 0 && last != 0 && (progress > 0) != (last > 0)
        last = progress
        if (!crossed) return
        val vibrator = AppContext.context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator ?: return
        if (vibrator.hasVibrator()) vibrator.vibrate(VibrationEffect.createOneShot(10, VibrationEffect.DEFAULT_AMPLITUDE))
    }
}
