package consume

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import account.AccountStore
import strings.StringDecoder

/** Told when the credit dialog closes. */
interface ConsumeDialogListener {
    fun onConsumeDialogClosed()
}

/** The credit balance for the screens that spend credits; it starts from the server's last answer. */
object ConsumeManager {
    var credits = 0
        private set

    fun init() {
        credits = AccountStore.snapshot?.credits ?: 0
    }
}

/** "Not enough credits": its closing tells the screen ([ConsumeDialogListener]). */
class ConsumeDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: android.os.Bundle?) = AlertDialog.Builder(requireContext())
        .setMessage(ai.photoeditor.retouch.enhance.photo.generator.R.string.ai_edit_not_enough_credits).create()

    override fun onDismiss(dialog: android.content.DialogInterface) {
        super.onDismiss(dialog)
        (activity as? ConsumeDialogListener)?.onConsumeDialogClosed()
    }

    companion object {
        fun show(fm: FragmentManager) = ConsumeDialog().show(fm, StringDecoder.decode("", ""))
    }
}
