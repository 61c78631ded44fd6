/*
 * A no-argument callback that reports an event with no SKU and shows the trial error toast with
 * its hint icon. It leaves the activity open.
 */
package app.iap.discount

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ui.iap.persuade.SevenDayTrialPersuadeActivity
import strings.StringDecoder
import toast.ToastHelper

class SevenDayTrialRetryAction(private val activity: SevenDayTrialPersuadeActivity):()->Unit {
    override fun invoke() {
        val traceId = StringDecoder.decode("", "")
        activity.iabController.trackEvent(traceId, null)
        ToastHelper.show(R.string.iap_effect_trial_error, R.drawable.ic_iap_hint)
    }
}
