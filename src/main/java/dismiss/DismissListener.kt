package dismiss

import android.app.Activity
import android.content.DialogInterface

/** Closes the activity when its dialog goes away. */
class DismissListener(private val activity: Activity) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        activity.finish()
    }
}
