/*
 * Tells the user the server could not be reached and offers Retry or Exit, both routed to a
 * `Callback`. The companion `show` attaches the callback before showing, so the buttons and
 * `onStart` can reach it. Without a callback, the buttons only close the dialog.
 */
package dialog

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/** "The server could not be reached": retry or exit. */
class NetworkErrorDialog : DialogFragment() {
    var callback: Callback? = null

    /** What the dialog's buttons do. */
    abstract class Callback {
        abstract fun onExit()
        abstract fun onRetry()

        /** The dialog is on screen ([clickSource]: it came from a tap). */
        open fun onShown(clickSource: Boolean) {}
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The dialog cannot be cancelled, so the user must pick Retry or Exit; there is no third
        // way out that skips the callback.
        isCancelable = false
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.network_error_title)
            .setMessage(R.string.network_error_message)
            .setPositiveButton(R.string.network_error_retry) { _, _ -> callback?.onRetry() }
            .setNegativeButton(R.string.network_error_exit) { _, _ -> callback?.onExit() }
            .create()
    }

    override fun onStart() {
        super.onStart()
        // This runs on every `onStart`, including when the screen returns to the foreground, so
        // `onShown` may fire more than once. It always passes false.
        callback?.onShown(false)
    }

    companion object {
        /**
         * Sets the callback before `show`, so that it is in place when the dialog is created and
         * started.
         */
        fun show(callback: Callback, fm: FragmentManager, tag: String?) =
            NetworkErrorDialog().also { it.callback = callback }.show(fm, tag)
    }
}
