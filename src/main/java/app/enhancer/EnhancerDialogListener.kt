/*
 * Reacts to the result of a rewarded ad shown over the enhancer screen: success closes the loading
 * dialog and resumes progress, while failure ends the activity.
 */
package app.enhancer

import ai.photoeditor.retouch.enhance.photo.generator.ui.enhancer.EnhancerActivity
import dialog.LoadingDialog
import app.ads2.RetouchAdProgress
import ad.reward.util.RewardCallback

class EnhancerDialogListener(
    private val activity: EnhancerActivity,
) : RewardCallback {
    override fun onShowFinished(success: Boolean) {
        if (success) {
            val remove = activity.supportFragmentManager.findFragmentByTag(EnhancerActivity.LOADING_DIALOG_TAG)
            if (remove != null) {
                (remove as? LoadingDialog)?.dismiss()
            }
            (activity.viewModel.currentProgress() as? RetouchAdProgress)?.resume()
        } else {
            activity.finish()
        }
    }

    /**
     * A reward resumes progress again, but only when the view model's current progress is a
     * RetouchAdProgress.
     */
    override fun onRewarded() {
        (activity.viewModel.currentProgress() as? RetouchAdProgress)?.resume()
    }

}
