package dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/** A message with an OK button: a title from [messageRes] and an optional [message] line. */
class MessageDialog : DialogFragment() {
    var messageRes: Int = 0
    var message: String? = null
    var extra: Any? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(messageRes)
            .setMessage(message?.takeIf { it.isNotEmpty() })
            .setPositiveButton(android.R.string.ok, null)
            .create()
}
