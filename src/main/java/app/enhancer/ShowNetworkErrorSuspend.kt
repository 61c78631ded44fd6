/*
 * Handles a lost connection during enhancement by showing a network error dialog, closing any
 * loading dialog and passing a title to presenter.show. Each title is decoded text plus a name
 * chosen from the view model's state, 0 to 4. The nested callback passes the title again on exit
 * before finishing the activity and retries through the view model. On display it passes the title
 * once, guarded by presenter.errorShown, which invokeSuspend clears first.
 */
package app.enhancer

import ai.photoeditor.retouch.enhance.photo.generator.ui.enhancer.EnhancerActivity
import strings.StringDecoder
import dialog.LoadingDialog
import dialog.NetworkErrorDialog
import kotlinx.coroutines.CoroutineScope

internal class ShowNetworkErrorSuspend(
    private val activity: EnhancerActivity,
) : suspend (CoroutineScope, Boolean) -> Unit {

    /**
     * Both arguments are ignored, so the dialog appears whatever the connected flag says.
     */
    override suspend fun invoke(scope: CoroutineScope, connected: Boolean) {
        invokeSuspend()
    }

    fun invokeSuspend() {
        val callback =
            ErrorDialogCallback(activity)
        NetworkErrorDialog.Companion.show(
            callback,
            activity.getSupportFragmentManager(),
            null,
        )
        // Close the loading dialog if it is still open
        val fragment = activity.getSupportFragmentManager().findFragmentByTag(EnhancerActivity.LOADING_DIALOG_TAG)
        if (fragment != null) {
            (fragment as? LoadingDialog)?.dismiss()
        }
        val progressTag = activity.viewModel.state
        val presenter = activity.presenter
        // Clearing the flag here lets the callback's onShown pass its title for this newly shown
        // dialog.
        presenter.errorShown = false
        var stateName = ""
        // Any state outside 0 to 4 leaves stateName empty, so the title is only the decoded
        // prefix.
        when (progressTag) {
            0 -> stateName = StringDecoder.decode("", "")
            1 -> stateName = StringDecoder.decode("", "")
            2 -> stateName = StringDecoder.decode("", "")
            3 -> stateName = StringDecoder.decode("", "")
            4 -> stateName = StringDecoder.decode("", "")
        }
        val title = StringDecoder.decode("", "") + stateName
        presenter.show(title)
        return
    }

    /**
     * Keeps the activity so the dialog buttons can reach its view model and presenter.
     */
    private class ErrorDialogCallback(
        val activity: EnhancerActivity,
    ) : NetworkErrorDialog.Callback() {

        override fun onExit() {
            val presenter = activity.presenter
            val progressTag = activity.viewModel.state
            var stateName = ""
            when (progressTag) {
                0 -> stateName = StringDecoder.decode("", "")
                1 -> stateName = StringDecoder.decode("", "")
                2 -> stateName = StringDecoder.decode("", "")
                3 -> stateName = StringDecoder.decode("", "")
                4 -> stateName = StringDecoder.decode("", "")
            }
            val title = StringDecoder.decode("", "") + stateName
            presenter.show(title)
            // Exit always closes the enhancer screen, after the title is passed on.
            activity.finish()
        }

        override fun onRetry() {
            activity.viewModel.retry(activity, true)
        }

        override fun onShown(clickSource: Boolean) {
            super.onShown(clickSource)
            val presenter = activity.presenter
            val progressTag = activity.viewModel.state
            var stateName = ""
            // Reported only once until the error dialog is shown again
            if (!presenter.errorShown) {
                // The flag is set before show, so later onShown calls skip until invokeSuspend
                // resets it.
                presenter.errorShown = true
                when (progressTag) {
                    0 -> stateName = StringDecoder.decode("", "")
                    1 -> stateName = StringDecoder.decode("", "")
                    2 -> stateName = StringDecoder.decode("", "")
                    3 -> stateName = StringDecoder.decode("", "")
                    4 -> stateName = StringDecoder.decode("", "")
                }
                val title = StringDecoder.decode("", "") + stateName
                presenter.show(title)
            }
        }
    }
}
