/*
 * Handles a dialog button press by opening this app's Play Store listing and then finishing the
 * crash-handling activity. The store app is tried first. If starting it throws, the same URL is
 * opened with any handler that accepts it, and a second failure is only printed.
 */
package app.feedback

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import ltd.zank.verify.EntranceCrashHandleActivity

class StoreRedirectListener(
    private val target: Any,
    private val kind: Int,
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            else -> {
                val activity = target as EntranceCrashHandleActivity
                val url = "https://play.google.com/store/apps/details?id=" + activity.packageName
                try {
                    // setPackage restricts the view intent to the store app, so starting it throws
                    // ActivityNotFoundException when that app is absent or disabled.
                    val intent = Intent(
                        "android.intent.action.VIEW",
                        Uri.parse(url),
                    ).setPackage("com.android.vending")
                    activity.startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                    // The retry drops the package restriction, so a browser or any other handler
                    // can open the https URL.
                    try {
                        val intent = Intent(
                            "android.intent.action.VIEW",
                            Uri.parse(url),
                        ).setFlags(268435456)
                        activity.startActivity(intent)
                    } catch (e2: Exception) {
                        e2.printStackTrace()
                    }
                }
                // Finishing happens after both attempts, even if neither opened anything.
                activity.finish()
            }
        }
    }
}
