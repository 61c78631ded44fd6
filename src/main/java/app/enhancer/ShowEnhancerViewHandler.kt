/*
 * Makes the enhancer view visible, then logs the same analytics events that ExitEnhancerHandler
 * logs, built from the mode and an ad placement key. The view is shown whether or not the
 * activity's exit flag is set. The flag only controls logging, so a show that happens after the
 * user asked to leave records nothing.
 */
package app.enhancer

import ai.photoeditor.retouch.enhance.photo.generator.ui.enhancer.EnhancerActivity
import analytics.AdPlacementLookup
import android.view.View
import app.ui.binding.EnhancerBinding
import status.StatusPresenter
import strings.StringDecoder

class ShowEnhancerViewHandler(val activity: EnhancerActivity) : (() -> Unit) {
  override fun invoke() {
    val view = (activity.viewBinding() as EnhancerBinding).enhancerView
    view.visibility = View.VISIBLE

    // Events are logged only while the user has not asked to leave.
    if (!activity.exitRequested) {
      val mode = activity.viewModel.mode
      val useUpgradedTraffic = activity.viewModel.adEnabled
      val adConfig = activity.adConfig
      val adKey = AdPlacementLookup.keyFor(useUpgradedTraffic)
      // A null key from the lookup skips every event for this show.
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

        // The extra pair of events is sent only for modes that StatusPresenter reports as tracked.
        if (StatusPresenter.isTracked(mode)) {
          adConfig.run {
            logEvent(StringDecoder.decode("", "") + ak)
            logEvent(StringDecoder.decode("", ""))
          }
        }
      }
    }
  }
}
