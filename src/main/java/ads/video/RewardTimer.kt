/*
 * Polls every 200 ms for up to 30 seconds after a load starts, and ends the wait once an
 * acceptable ready ad exists. Each tick picks a tier from the time elapsed since manager.timestamp
 * and reports onDismissed to the manager's listener when an ad from that tier is ready.
 */
package ads.video

import android.os.CountDownTimer
import ad.select.dialog.AdLogic
import strings.StringDecoder
import kotlin.math.abs

class RewardTimer(
    val manager: VideoAdManager
) : CountDownTimer(30_000, 200) {

    // The longer loading has taken, the lower the ad tier that is accepted
    override fun onTick(millisUntilFinished: Long) {
        val now = System.currentTimeMillis()
        val diff = abs(now - manager.timestamp)

        manager.logState()
        VideoAdManager.logMessage(manager.adPosition, "${StringDecoder.decode("", "")}$diff")

        when {
            // A branch is skipped when its time limit has passed or canLoadAt returns true; e.g.
            // at 6000 ms the first branch is skipped and tier 4 is checked unless canLoadAt(4) is
            // true.
            diff < 5000 && !manager.canLoadAt(5) -> {
                AdLogic.logMessage(manager.adPosition, StringDecoder.decode("", ""))
                if (manager.hasReadyAdFrom(5)) {
                    manager.cancelTimer()
                    manager.listener?.onDismissed()
                    cancel()
                }
            }

            diff <= 8000 && !manager.canLoadAt(4) -> {
                AdLogic.logMessage(manager.adPosition, StringDecoder.decode("", ""))
                if (manager.hasReadyAdFrom(4)) {
                    manager.cancelTimer()
                    manager.listener?.onDismissed()
                    cancel()
                }
            }

            diff <= 10000 && !manager.canLoadAt(2) -> {
                AdLogic.logMessage(manager.adPosition, StringDecoder.decode("", ""))
                if (manager.hasReadyAdFrom(2)) {
                    manager.cancelTimer()
                    manager.listener?.onDismissed()
                    cancel()
                }
            }

            else -> {
                AdLogic.logMessage(manager.adPosition, StringDecoder.decode("", ""))
                if (manager.hasReadyAdFrom(1)) {
                    manager.cancelTimer()
                    manager.listener?.onDismissed()
                    cancel()
                }
            }
        }
    }

    /**
     * After 30 seconds nothing is reported.
     */
    override fun onFinish() {}
}
