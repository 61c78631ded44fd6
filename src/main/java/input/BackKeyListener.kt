/*
 * A dialog key listener that finishes the owning activity when back is pressed.
 */
package input

import android.app.Activity
import android.content.DialogInterface
import android.view.KeyEvent

/** The back key on a dialog closes its activity. */
class BackKeyListener(private val activity: Activity, private val kind: Int) : DialogInterface.OnKeyListener {
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        // Only the release counts, so one press finishes once; every other event returns false and
        // falls through.
        if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_UP) {
            activity.finish()
            return true
        }
        return false
    }
}
