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
    private var textRes = 0
    private var imageRes = 0
    private var buttonRes = android.R.string.ok
    var source: String? = null

    /** Title, text, picture and button, each a resource; a null one is left out. */
    fun setContent(title: Int?, text: Int?, image: Int?, button: Int) {
        messageRes = title ?: 0
        textRes = text ?: 0
        imageRes = image ?: 0
        buttonRes = button
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(if (messageRes != 0) getString(messageRes) else null)
            .setMessage(if (textRes != 0) getString(textRes) else message?.takeIf { it.isNotEmpty() })
            .setIcon(imageRes)
            .setPositiveButton(buttonRes, null)
            .create()
}
