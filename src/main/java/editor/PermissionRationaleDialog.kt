package editor

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import dialogs.DialogAction

/** Explains why a permission is needed, with a positive and a negative button. */
class PermissionRationaleDialog : DialogFragment() {
    var title: String? = null
    var message: String? = null
    var positiveAction: DialogAction? = null
    var negativeAction: DialogAction? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext()).setTitle(title).setMessage(message)
        positiveAction?.let { action -> builder.setPositiveButton(action.text) { _, _ -> action.onClick() } }
        negativeAction?.let { action ->
            builder.setNegativeButton(action.text ?: getString(android.R.string.cancel)) { _, _ -> action.onClick() }
        }
        return builder.create()
    }

    /** Shows the dialog unless the state of [manager] is already saved. */
    fun showSafely(manager: FragmentManager, tag: String?) {
        if (!manager.isStateSaved) show(manager, tag)
    }
}
