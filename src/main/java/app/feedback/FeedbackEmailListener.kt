/*
 * Handles a dialog button press by composing a feedback e-mail. The recipient and subject come
 * from the crash-handling activity's errorType and errorDetail. The body is a blank area followed
 * by a one-line device summary, and the crash log is attached when present. The send intent is
 * steered to an installed mail app when possible and started for a result. The activity is then
 * finished whatever happened.
 */
package app.feedback

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import app.crashlog.CrashLogFiles
import logging.Logger
import logging.Logger2
import ltd.zank.verify.EntranceCrashHandleActivity
import java.io.InputStream
import java.util.Properties
import java.util.TimeZone

/**
 * Both constructor values are kept as given. target must be an EntranceCrashHandleActivity by the
 * time of the click, or the cast throws ClassCastException. kind does not change the outcome,
 * since every value reaches the else branch.
 */
class FeedbackEmailListener(
    private val target: Any,
    private val kind: Int,
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            else -> {
                val activity = target as EntranceCrashHandleActivity
                val to = activity.errorType
                val subject = activity.errorDetail
                val content = StringBuilder().apply {
                    // Three leading newlines put the device summary below an empty area in the
                    // body.
                    append("\n\n\n")
                    // The version part is versionName directly followed by the "version" property
                    // from the config.properties asset, so versionName 2.1 and property 7 give
                    // "v2.17". A missing key or any failure, such as a missing asset, yields an
                    // empty string so the rest of the summary still builds. Only the first
                    // configured locale is reported, as language_country such as en_US, and the
                    // time zone is the default zone's standard-time name.
                    append(
                        "(App ${
                            try {
                                val properties = Properties()
                                val inputStream: InputStream =
                                    activity.assets.open("config.properties")
                                properties.load(inputStream)
                                if (properties.containsKey("version")) {
                                    "v${
                                        activity.packageManager.getPackageInfo(
                                            activity.packageName,
                                            0,
                                        ).versionName
                                    }${properties.getProperty("version")}"
                                } else {
                                    ""
                                }
                            } catch (e: Throwable) {
                                e.printStackTrace()
                                ""
                            }
                        }",
                    )
                        .append(", Model ${Build.BRAND} ${Build.MODEL}")
                        .append(", OS v${Build.VERSION.RELEASE}")
                        .append(", Screen ${activity.resources.displayMetrics.widthPixels}x${activity.resources.displayMetrics.heightPixels}")
                        .append(
                            ", ${
                                activity.resources.configuration.locales.get(0).let { locale ->
                                    "${locale.language}_${locale.country}"
                                }
                            }",
                        )
                        .append(", ${TimeZone.getDefault().getDisplayName(false, 0)}")
                        .append(", apk)")
                }
                // Any failure while building or starting the intent is logged and swallowed, so
                // the finish call below still runs.
                try {
                    val intent = Intent("android.intent.action.SEND_MULTIPLE").apply {
                        type = "application/octet-stream"
                        putExtra("android.intent.extra.EMAIL", arrayOf(to))
                        putExtra("android.intent.extra.SUBJECT", subject)
                        putExtra("android.intent.extra.TEXT", content.toString())
                        val arrayList = ArrayList<Uri>()
                        val logFile = CrashLogFiles.getLogFile(activity)
                        // The log is shared through FileProvider under the authority packageName
                        // plus ".provider", which has to match a provider declared for the app. A
                        // null, missing or zero-length file is not attached.
                        if (logFile != null && logFile.exists() && logFile.length() > 0) {
                            arrayList.add(
                                FileProvider.getUriForFile(
                                    activity,
                                    activity.application.packageName + ".provider",
                                    logFile,
                                ),
                            )
                        }
                        // STREAM is only set when there is an attachment, so a mail app never
                        // receives an empty list.
                        if (arrayList.isNotEmpty()) {
                            putParcelableArrayListExtra(
                                "android.intent.extra.STREAM",
                                arrayList,
                            )
                        }
                        // Prefer Gmail, otherwise the stock e-mail app if installed.
                        val hasGmail = try {
                            // getPackageInfo throws NameNotFoundException for an app that is not
                            // installed, so the catch turns absence into false.
                            activity.packageManager.getPackageInfo("com.google.android.gm", 8192) != null
                        } catch (e: Throwable) {
                            Logger2.logException("auistsi", e)
                            false
                        }
                        // Gmail wins when both apps are present. If neither is found, no package
                        // is set and Android resolves the intent among any matching handlers.
                        if (hasGmail) {
                            setPackage("com.google.android.gm")
                        } else {
                            val hasEmailApp = try {
                                activity.packageManager.getPackageInfo("com.android.email", 8192) != null
                            } catch (e: Throwable) {
                                Logger2.logException("auistsi", e)
                                false
                            }
                            if (hasEmailApp) {
                                setPackage("com.android.email")
                            }
                        }
                    }
                    // 651 is the request code. A missing handler makes this throw
                    // ActivityNotFoundException, which is caught below.
                    activity.startActivityForResult(intent, 651)
                } catch (e: Throwable) {
                    Logger.getInstance().log("e = $e")
                    e.printStackTrace()
                }
                // The activity closes whether or not the mail screen opened.
                activity.finish()
            }
        }
    }
}
