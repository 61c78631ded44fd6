/*
 * Shows the job's percentage and waits for the first element-check result, then either stops on
 * the face-covered dialog or runs the template job. `run` restarts the shared progress, launches
 * the job on the view's lifecycle scope and stores it as the view model's `uploadJob`. On success
 * it keeps the first result URI, moves progress to its end and goes back to edit. On failure it
 * cancels progress and shows the network error dialog under `ERROR_TAG`, whose retry runs the job
 * again. All job state lives in the activity's view model.
 */
package progress

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.media.BackToEditContinuation
import app.media.CloseResultHandler
import app.media.ErrorHandler
import app.media.FaceCoveredDialog
import app.runner.EventLogger
import dialog.NetworkErrorDialog
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import logging.Logger2

/**
 * The progressing page: waits for the element check, then runs the template job
 * (upload, create, poll, download) with the progress bar; no face → [FaceCoveredDialog],
 * a failed job → the network error dialog (retry / exit).
 */
open class AITemplateProgressingFragment : ProgressPage() {
    val tracker = EventLogger()
    private var progressText: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).also { progressText = it }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val viewModel = viewModel()
        viewLifecycleOwner.lifecycleScope.launch {
            // A negative snapshot is clamped, so -1 shows "0%".
            viewModel.sizeSpec.progressSnapshot.collect { progressText?.text = "${maxOf(it, 0)}%" }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Suspends until the first non-null value; an empty list means no boxes were found.
            val boxes = viewModel.progressFlow.filterNotNull().first()
            // Both conditions must hold: empty boxes for a template the strategy does not accept
            // still run the job.
            if (boxes.isEmpty() && viewModel.processStrategy.accepts(viewModel.requireSource().template)) {
                FaceCoveredDialog().showSafely(parentFragmentManager, null)
            } else {
                run()
            }
        }
    }

    /** The user watched the reward ad: the job goes on. */
    fun refresh() {
        viewModel().sizeSpec.restart(false)
    }

    private fun run() {
        val viewModel = viewModel()
        viewModel.sizeSpec.restart(true)
        viewModel.uploadJob = viewLifecycleOwner.lifecycleScope.launch {
            try {
                val result = viewModel.requireOnProgress().retouch(requireActivity())
                viewModel.uri = result.uris.firstOrNull()
                // Passes the step count, one past the last step index.
                viewModel.sizeSpec.advanceStep(viewModel.progressSteps.size)
                BackToEditContinuation(this@AITemplateProgressingFragment)(true)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Logger2.logException("template job failed", e)
                viewModel.sizeSpec.cancel()
                NetworkErrorDialog.show(object : NetworkErrorDialog.Callback() {
                    override fun onExit() = CloseResultHandler(this@AITemplateProgressingFragment, dialog())(dialog())

                    // Retry calls `run` again, which restarts progress and replaces `uploadJob`.
                    override fun onRetry() = run()

                    override fun onShown(clickSource: Boolean) = ErrorHandler(this@AITemplateProgressingFragment)(dialog())
                }, parentFragmentManager, ERROR_TAG)
            }
        }
    }

    /**
     * The cast fails if no `NetworkErrorDialog` is registered under `ERROR_TAG` when a callback
     * asks for it.
     */
    private fun dialog() = parentFragmentManager.findFragmentByTag(ERROR_TAG) as NetworkErrorDialog

    companion object {
        const val ERROR_TAG = "template_error"
    }
}
