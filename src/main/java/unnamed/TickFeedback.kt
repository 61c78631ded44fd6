package unnamed

import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator
import app.AppContext

/** The tick a ruler gives when it passes a mark ([millis] long; [strength] 1..3, 3 for the centre lock). */
object TickFeedback {
    fun play(millis: Int, strength: Int) {
        val vibrator = AppContext.context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator ?: return
        if (!vibrator.hasVibrator()) return
        vibrator.vibrate(VibrationEffect.createOneShot(maxOf(millis, 10).toLong(), 85 * strength))
    }
}
