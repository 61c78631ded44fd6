package util

import android.content.Context
import android.content.Intent

/** The app's store page and a start that reports whether an app took the intent. */
object StoreLinks {
    fun appStoreUrl(context: Context): String = "https://play.google.com/store/apps/details?id=" + context.packageName

    fun tryStartActivity(context: Context, intent: Intent): Boolean = try {
        context.startActivity(intent)
        true
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }
}
