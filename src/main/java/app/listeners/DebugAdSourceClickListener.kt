package app.listeners

import ai.photoeditor.retouch.enhance.photo.generator.debug.DebugADSourceActivity
import android.view.View

/**
 * The buttons and rows of the debug ad-source screen. Tag 1: the full-ad source list; 2: the
 * banner list (the card row opens ClickDispatcher's dialog). Tag 0 (the ad SDK's test suite) and 4 (DebugVideoActivity, not in the tree) have nothing to open.
 */
class DebugAdSourceClickListener(val activity: DebugADSourceActivity, val tag: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (tag) {
            1 -> activity.showSwitchDialog(DebugADSourceActivity.prefNameThird, DebugADSourceActivity.sourceThreeTitles,
                DebugADSourceActivity.sourceThreeChecked, DebugADSourceActivity.sourceThreeKeys)
            2 -> activity.showSwitchDialog(DebugADSourceActivity.prefNameFirst, DebugADSourceActivity.sourceOneTitles,
                DebugADSourceActivity.sourceOneChecked, DebugADSourceActivity.sourceOneKeys)
        }
    }
}
