package dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/** The confirming button of a [SimpleDialogBuilder]. */
class PositiveButton(onClick: () -> Unit) : DialogAction(null, onClick)

/** The declining button of a [SimpleDialogBuilder]. */
class NegativeButton(onClick: () -> Unit) : DialogAction(null, onClick)

/** A title, a message and up to two buttons; [dismiss] runs whenever it closes. */
class SimpleDialogBuilder : DialogFragment() {
    var title: String? = null
    var message: String? = null
    var positive: DialogAction? = null
    var negative: DialogAction? = null
    var dismiss: (() -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext()).setTitle(title).setMessage(message)
        positive?.let { builder.setPositiveButton(it.text ?: getString(android.R.string.ok)) { _, _ -> it.onClick() } }
        negative?.let { builder.setNegativeButton(it.text ?: getString(android.R.string.cancel)) { _, _ -> it.onClick() } }
        return builder.create()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismiss?.invoke()
    }
}
