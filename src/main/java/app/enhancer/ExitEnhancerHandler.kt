/*
 * Handles a request to leave the enhancer. It cancels and clears the view model's animator job,
 * sets the activity's exit flag, logs analytics events built from the editing mode and an ad
 * placement key when one exists, and finishes the activity. Setting the flag here makes
 * ShowEnhancerViewHandler skip its logging afterwards.
 */
package app.enhancer

import ai.photoeditor.retouch.enhance.photo.generator.ui.enhancer.EnhancerActivity
import analytics.AdPlacementLookup
import status.StatusPresenter
import strings.StringDecoder

class ExitEnhancerHandler(val activity: EnhancerActivity) : ((Any?) -> Unit) {
  override fun invoke(state: Any?) {

    // Stop the running job and remember that the user asked to leave.
    activity.viewModel.animatorHolder?.cancel()
    activity.viewModel.animatorHolder = null

    activity.exitRequested = true

    val mode = activity.viewModel.mode
    val useUpgradedTraffic = activity.viewModel.adEnabled
    val adConfig = activity.adConfig
    // With no key for the current ad setting, every event is skipped, but the activity still
    // finishes.
    val adKey = AdPlacementLookup.keyFor(useUpgradedTraffic)
    adKey?.let { ak ->
      val presetKey = when (mode) {
        0 -> StringDecoder.decode("", "")
        1 -> StringDecoder.decode("", "")
        2 -> StringDecoder.decode("", "")
        3 -> StringDecoder.decode("", "")
        4 -> StringDecoder.decode("", "")
        else -> ""
      }

      adConfig.run {
        logEvent("${StringDecoder.decode("", "")}${presetKey}_${ak}")
        logEvent("${StringDecoder.decode("", "")}${presetKey}${StringDecoder.decode("", "")}")
      }

      if (StatusPresenter.isTracked(mode)) {
        adConfig.run {
          logEvent(StringDecoder.decode("", "") + ak)
          logEvent(StringDecoder.decode("", ""))
        }
      }
    }

    activity.finish()
  }
}
