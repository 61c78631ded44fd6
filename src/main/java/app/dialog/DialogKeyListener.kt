package app.dialog

import android.content.DialogInterface
import android.view.KeyEvent

/** The back key on [dialog] cancels it as its cancel button does. */
class DialogKeyListener(private val dialog: EraseConfirmDialog) : DialogInterface.OnKeyListener {
    override fun onKey(d: DialogInterface?, keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode != KeyEvent.KEYCODE_BACK || event.action != KeyEvent.ACTION_UP) return keyCode == KeyEvent.KEYCODE_BACK
        dialog.onCancel?.invoke()
        return true
    }
}
