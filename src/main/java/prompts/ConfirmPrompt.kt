package prompts

import android.app.Activity
import androidx.appcompat.app.AlertDialog

/**
 * A message with an OK button. OK runs [onConfirm] with the dialog's dismiss; closing the dialog
 * reports whether OK was taken.
 */
object ConfirmPrompt {
    fun show(activity: Activity, messageRes: Int, onConfirm: (() -> Unit) -> Unit, onClosed: (Boolean) -> Unit) {
        var confirmed = false
        lateinit var dialog: AlertDialog
        dialog = AlertDialog.Builder(activity)
            .setMessage(messageRes)
            .setPositiveButton(android.R.string.ok, null)
            .setOnDismissListener { onClosed(confirmed) }
            .create()
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                confirmed = true
                onConfirm { dialog.dismiss() }
            }
        }
        dialog.show()
    }
}
