package app.ui

import android.content.Context

/** The installed app's version name. */
object AppInfo {
    fun versionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty()
}
