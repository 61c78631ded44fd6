/*
 * A dialog fragment that shows while the server job runs; the caller sets its two callbacks.
 */
package app.dialog

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/** Shown while the eraser's server job runs: its cancel button runs [onCancel]; [complete] runs [onComplete] and closes it. */
class EraseConfirmDialog : DialogFragment() {
    var onCancel: (() -> Unit)? = null
    var onComplete: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_erase_confirm, container, false).apply {
            // A tap on cancel only runs onCancel. The dialog stays open unless that callback
            // dismisses it.
            findViewById<View>(R.id.tv_cancel).setOnClickListener { onCancel?.invoke() }
        }

    fun complete() {
        onComplete?.invoke()
        // Dismissing with state loss allowed lets complete run even after the host has saved its
        // state.
        dismissAllowingStateLoss()
    }

    fun safeShow(fm: FragmentManager, tag: String) {
        // Showing after the state is saved would throw, so the show is skipped silently instead.
        if (!fm.isStateSaved) show(fm, tag)
    }

    companion object {
        const val DEFAULT_TYPE = 0
        fun newInstance(type: Int) = EraseConfirmDialog().apply { arguments = Bundle().apply { putInt("type", type) } }
    }
}
