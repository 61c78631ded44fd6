/*
 * Shows a horizontal progress bar with a percentage label while a job runs. `onCreateDialog`
 * builds both views and keeps references to them, so later `setProgress` calls can update them.
 */
package dialog

import android.app.Dialog
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/** A job in progress: a bar and its percentage. */
class LoadingDialog : DialogFragment() {
    private var bar: ProgressBar? = null
    private var text: TextView? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Back presses and outside taps do not close the dialog, so it stays until code dismisses
        // it.
        isCancelable = false
        val context = requireContext()
        bar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply { max = 100 }
        text = TextView(context)
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(bar)
            addView(text)
        }
        return AlertDialog.Builder(context).setView(content).create()
    }

    /**
     * This does nothing before `onCreateDialog` has run, because both views are still null. For
     * example, 42 sets the bar to 42 of 100 and the label to "42%".
     */
    fun setProgress(progress: Int) {
        bar?.progress = progress
        text?.text = "$progress%"
    }
}
