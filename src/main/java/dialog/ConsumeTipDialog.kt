/*
 * Asks the user to confirm a recreate that spends credits. OK runs the attached listener's action,
 * and Cancel only closes the dialog.
 */
package dialog

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import observers.ConfirmListener

/** "This recreate uses credits": confirming runs [listener]. */
class ConsumeTipDialog : DialogFragment() {
    /**
     * Held only in this instance. While it is null, or its action is null, the safe calls make OK
     * just close the dialog.
     */
    var listener: ConfirmListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?) = AlertDialog.Builder(requireContext())
        .setMessage(ai.photoeditor.retouch.enhance.photo.generator.R.string.ai_edit_consume_tip)
        .setPositiveButton(android.R.string.ok) { _, _ -> listener?.action?.invoke() }
        .setNegativeButton(android.R.string.cancel, null).create()
}
