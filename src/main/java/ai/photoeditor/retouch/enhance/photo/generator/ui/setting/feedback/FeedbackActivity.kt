/*
 * Checks the typed message, appends the app version, device brand and model, and OS release, and
 * builds an ACTION_SEND_MULTIPLE mail intent. When the box is ticked and the log file exists and
 * is not empty, the log is attached through a FileProvider Uri. The page finishes with RESULT_OK
 * only once the chooser has started; if that fails, the page stays open and shows an error toast.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.setting.feedback

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ViewBindingActivity
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.core.content.FileProvider
import app.crashlog.CrashLogFiles
import app.template.ClickBinder
import app.ui.AppInfo
import databinding.ActivityFeedbackBinding
import strings.StringDecoder
import views.WindowHelper

/**
 * Feedback, started by Settings, the FAQ's "still need help" and the rate dialog (fewer than five
 * stars): the user types a message, may attach the app's log, and sends it by mail.
 */
class FeedbackActivity : ViewBindingActivity<ActivityFeedbackBinding>() {

    override fun createBinding(): ActivityFeedbackBinding = ActivityFeedbackBinding.inflate(layoutInflater)

    override fun onBindContent(savedInstanceState: Bundle?) {
        WindowHelper.setup(this, false)
        binding.toolbar.setup()
        binding.toolbar.setTitle(R.string.feedback)
        ClickBinder.bindClick(binding.btnSubmit) { send() }
    }

    private fun send() {
        // Null text becomes empty and whitespace is trimmed, so a message of only spaces counts as
        // empty and is refused below.
        val message = binding.etFeedback.text?.toString()?.trim().orEmpty()
        if (message.isEmpty()) {
            Toast.makeText(this, R.string.feedback_empty, Toast.LENGTH_SHORT).show()
            return
        }
        // Example: "Hi" becomes "Hi", a blank line, then "(App v" plus the version, ", Model "
        // plus the brand and model, ", OS v" plus the release and ")".
        val text = message + "\n\n(App v" + AppInfo.versionName(this) + ", Model " + Build.BRAND + " " +
            Build.MODEL + ", OS v" + Build.VERSION.RELEASE + ")"
        val intent = Intent(Intent.ACTION_SEND_MULTIPLE).apply {
            type = "message/rfc822"
            // The support address is hidden in this tree.
            putExtra(Intent.EXTRA_EMAIL, arrayOf(StringDecoder.decode("", "")))
            putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " " + getString(R.string.feedback))
            putExtra(Intent.EXTRA_TEXT, text)
            val logFile = CrashLogFiles.getLogFile(this@FeedbackActivity)
            // getUriForFile fails on a file its provider cannot serve, so the log is only offered
            // when it is present and not empty. The authority must match a FileProvider declared
            // as packageName plus ".provider".
            if (binding.cbAttachLog.isChecked && logFile != null && logFile.exists() && logFile.length() > 0) {
                val uri: Uri = FileProvider.getUriForFile(this@FeedbackActivity, "$packageName.provider", logFile)
                putParcelableArrayListExtra(Intent.EXTRA_STREAM, arrayListOf(uri))
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
        }
        try {
            startActivity(Intent.createChooser(intent, getString(R.string.feedback)))
            setResult(Activity.RESULT_OK)
            finish()
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(this, R.string.toast_generic_error, Toast.LENGTH_SHORT).show()
        }
    }
}
