/*
 * Shows toasts on an activity: a long text toast, which is returned wrapped in IconMessage, or a
 * short toast built from a string resource id.
 */
package message

import android.app.Activity
import android.widget.Toast
import popup.IconMessage

/** Short messages at the bottom of a screen. */
object MessageUtils {
    fun showIconMessage(activity: Activity, text: String, icon: Int, title: String?, action: (() -> Unit)?): IconMessage {
        val toast = Toast.makeText(activity, text, Toast.LENGTH_LONG)
        toast.show()
        return IconMessage(toast)
    }

    fun showMessage(activity: Activity, text: Int) = Toast.makeText(activity, text, Toast.LENGTH_SHORT).show()
}
