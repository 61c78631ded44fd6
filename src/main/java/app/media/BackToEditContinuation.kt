/*
 * Finishes the fragment's host activity with RESULT_OK and an intent holding a TemplateResult
 * built from the view model, after an optional one-second pause.
 */
package app.media

import android.app.Activity
import android.content.Intent
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import progress.AITemplateProgressingFragment

internal class BackToEditContinuation(
    private val fragment: AITemplateProgressingFragment,
) {
    suspend operator fun invoke(withDelay: Boolean) {
        if (withDelay) {
            delay(TimeUnit.SECONDS.toMillis(1))
        }
        val resultIntent = Intent()
        TemplateResult.CREATOR
        // requireSource() is read three times, and label and inputUri must be non-null or the !!
        // throws before any result is set.
        fragment.viewModel().also { viewModel ->
            resultIntent.putExtra(
                "template_result",
                TemplateResult(
                    viewModel.requireSource().template.id,
                    viewModel.uri,
                    viewModel.requireSource().saved,
                    viewModel.requireSource().label!!,
                    viewModel.inputUri!!,
                ),
            )
        }
        // If the fragment is detached, activity is null, so neither setResult nor finish runs.
        fragment.activity?.setResult(Activity.RESULT_OK, resultIntent)
        fragment.activity?.finish()
    }
}
