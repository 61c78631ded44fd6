/*
 * download() finds the fragment's font resource whose createdTime equals the template id. If that
 * resource's files already exist, it marks the template DOWNLOADED and notifies at once. Otherwise
 * it downloads every font file and then every template resource one at a time on the IO
 * dispatcher, turning OkHttp's callback-based enqueue into a suspension. Once all transfers end, a
 * second file check decides DOWNLOADED or FAILED, and the row is refreshed on the main thread.
 */
package textpanel

import android.content.Context
import logging.Logger
import config.BuildFlags as AppFlags
import util.Utils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import okhttp3.Request
import app.retouch.util.NetworkClient as CloudClient
import upload.cloud.FileDownloadCallback as DownloadCallback

/** Downloads the fonts and images of a text template and updates its state in the list. */
class TextTemplateDownloader(
    private val fragment: TextTemplatesFragment,
    private val appContext: Context,
    private val template: TextTemplate,
    private val onReady: (() -> Unit)?,
    private val position: Int,
    private val showResult: Boolean
) {
    suspend fun download() {
        // If fonts aren't loaded or no resource matches, it returns without touching the
        // template's state or the adapter.
        val fonts = fragment.fonts ?: return
        val resource = fonts.firstOrNull { it.createdTime == template.id } ?: return
        // This fast path runs on the caller's dispatcher, not an explicit switch to Main.
        if (resource.filesExist(appContext)) {
            val msg = "Template ${template.id} is ready, skip download"
            if (AppFlags.debug) {
                Logger.getInstance().log(msg)
            }
            template.state = DownloadState.DOWNLOADED
            onReady?.invoke()
            fragment.listener?.onTemplateSelected(template, showResult)
            return
        }
        template.state = DownloadState.DOWNLOADING
        // The payload 0 makes this a partial rebind of the row, not a full rebind.
        fragment.adapter.notifyItemChanged(position, 0)
        val paths = resource.getPaths()
        for (p in paths.files) {
            val url = "${CloudClient.config.baseUrl?.invoke()}appself/ai.photoeditor.retouch.enhance.photo.generator/fonts/$p"
            val file = Utils.fontFile(appContext, p)
            withContext(Dispatchers.IO) {
                // Each failure is only logged, so one failed file doesn't stop the rest of the
                // loop.
                runCatching {
                    // The coroutine stays suspended until the continuation passed to
                    // DownloadCallback is resumed. Cancelling the coroutine cancels the OkHttp
                    // call.
                    suspendCancellableCoroutine<Unit> { continuation ->
                        val call = CloudClient.config.client.newCall(Request.Builder().url(url).build())
                        call.enqueue(DownloadCallback(continuation, file))
                        continuation.invokeOnCancellation { call.cancel() }
                    }
                }.onFailure {
                    val msg = "Download font $p for template ${template.id} failed: ${it.message}"
                    if (AppFlags.debug) {
                        Logger.getInstance().log(msg)
                    }
                }
            }
        }
        for (rp in paths.resources) {
            val url = "${CloudClient.config.baseUrl?.invoke()}appself/ai.photoeditor.retouch.enhance.photo.generator/text_templates/${template.id}/$rp"
            // Each template's resources go in a folder named by its id, which is created before
            // any file is written there.
            val folder = Utils.getAssetFile(appContext, template.id.toString(), "")
            if (!folder.exists()) folder.mkdirs()
            val file = Utils.getAssetFile(appContext, template.id.toString(), rp)
            withContext(Dispatchers.IO) {
                runCatching {
                    suspendCancellableCoroutine<Unit> { continuation ->
                        val call = CloudClient.config.client.newCall(Request.Builder().url(url).build())
                        call.enqueue(DownloadCallback(continuation, file))
                        continuation.invokeOnCancellation { call.cancel() }
                    }
                }.onFailure {
                    val msg = "Download image $rp for template ${template.id} failed: ${it.message}"
                    if (AppFlags.debug) {
                        Logger.getInstance().log(msg)
                    }
                }
            }
        }
        // The outcome depends on the files being on disk, not on each transfer's result, so any
        // missing file gives FAILED.
        if (resource.filesExist(appContext)) {
            kotlinx.coroutines.withContext(Dispatchers.Main) {
                template.state = DownloadState.DOWNLOADED
                fragment.adapter.notifyItemChanged(position, 0)
                // For example, position 3 with pendingIndex 5 and currentIndex 2 only refreshes
                // the row. The listener fires only for the pending item or when nothing is
                // selected.
                if (position == fragment.pendingIndex || fragment.currentIndex == -1) {
                    onReady?.invoke()
                    fragment.listener?.onTemplateSelected(template, showResult)
                }
            }
        } else {
            kotlinx.coroutines.withContext(Dispatchers.Main) {
                template.state = DownloadState.FAILED
                fragment.adapter.notifyItemChanged(position, 0)
            }
            // This failure log runs after leaving the Main context.
            val msg = "Download template ${template.id} failed"
            if (AppFlags.debug) {
                Logger.getInstance().log(msg)
            }
        }
    }
}
