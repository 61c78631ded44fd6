/*
 * Runs one update check per start command: a background thread posts the package name, the stored
 * version code and the request version to the update path of the configured server, then writes
 * the answer into the shared settings. The service stops itself with its start id once the thread
 * ends, and is not restarted if the system kills it. A missing server URL or a non-success
 * response leaves the settings untouched, and exceptions go to the error reporter.
 */
package ltd.zank.common.core.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import errors.ErrorReporter
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import prefs.PrefsStore

/**
 * Fetches the update info from the server at the `server_url` setting and stores it in the
 * settings (`updateinfoCode`, `update_interval`, `last_post_time`), where the first screen reads it.
 */
class DownloadService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Network I/O runs off the main thread, and stopSelf(startId) stops the service only if no
        // newer start has arrived in the meantime.
        Thread {
            fetch()
            stopSelf(startId)
        }.start()
        return START_NOT_STICKY
    }

    fun fetch() {
        val prefs = PrefsStore.prefs(this)
        val url = prefs.getString("server_url", null)
        if (url.isNullOrEmpty()) return
        try {
            val body = FormBody.Builder()
                .add("package", packageName)
                .add("version_code", prefs.getInt("app_version_code", 0).toString())
                .add("request_version", prefs.getInt("request_version", 2).toString())
                .build()
            // A trailing slash is dropped first, so the base URL and "/update" join with exactly
            // one slash.
            val request = Request.Builder().url(url.trimEnd('/') + "/update").post(body).build()
            OkHttpClient().newCall(request).execute().use { response ->
                if (!response.isSuccessful) return
                val json = JSONObject(response.body!!.string())
                // last_post_time is written on every successful, parsable answer, even one that
                // has no update object or interval.
                val editor = prefs.edit().putLong("last_post_time", System.currentTimeMillis())
                json.optJSONObject("update")?.let { editor.putString("updateinfoCode", it.toString()) }
                // The interval is kept only when the answer has the field; otherwise the old
                // stored value stays.
                if (json.has("update_interval")) editor.putInt("update_interval", json.getInt("update_interval"))
                editor.apply()
            }
        } catch (e: Exception) {
            ErrorReporter.report(e)
        }
    }
}
