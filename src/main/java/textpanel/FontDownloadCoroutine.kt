/*
 * Downloads one font file for a font item into local storage and reports progress to the fonts
 * fragment by changing the item's download state and notifying the fragment. A file that already
 * exists skips the download and is marked DONE and selected. Otherwise the item is marked
 * DOWNLOADING, an OkHttp call is turned into a cancellable suspension on the IO dispatcher, and
 * the result is written back on the main dispatcher. After a successful download the item becomes
 * the selected font only if the current selection is the fragment's pending font or empty. The
 * silent flag then decides whether a RunnableDispatcher is posted to the fonts pager.
 */
package textpanel

import android.content.Context
import logging.Logger
import config.BuildFlags as AppFlags
import util.Utils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import okhttp3.Request
import upload.cloud.CallCanceller as CallCancelHandler
import app.retouch.util.NetworkClient as CloudClient
import upload.cloud.FileDownloadCallback

internal class FontDownloadCoroutine(
    private val fontItem: FontItem,
    private val context: Context,
    private val fragment: TextFontsFragment,
    private val silent: Boolean,
) {
    companion object {
        private const val TAG = "TextFontsFragment"
    }

    suspend operator fun invoke() {
        val fontFileName = fontItem.fileName
        // A null or empty name gives no URL and no file, so the item's state is left as it is.
        if (fontFileName.isNullOrEmpty()) {
            if (AppFlags.debug)
                Logger.getInstance().log("Invalid font filename")
            return
        }
        // The base URL comes from the provider on each call, followed by a fixed fonts path and
        // the file name.
        val fontUrl =
            "${CloudClient.config.baseUrl?.invoke()}appself/ai.photoeditor.retouch.enhance.photo.generator/fonts/$fontFileName"
        val fontFile: File = Utils.fontFile(context, fontFileName)

        // An existing local file counts as a finished download. It is selected directly, without
        // the pending-font check that follows a fresh download.
        if (fontFile.exists()) {
            if (AppFlags.debug)
                Logger.getInstance().log("File $fontFileName exists, download skipped")
            fontItem.state = DownloadState.DONE
            fragment.selectedFontState.value = fontItem
            fragment.notifyFontChanged(fontItem)
            return
        }

        if (AppFlags.debug)
            Logger.getInstance().log("Start download $fontFileName")
        fontItem.state = DownloadState.DOWNLOADING
        fragment.notifyFontChanged(fontItem)

        withContext(Dispatchers.IO) {
            val errorResult = runCatching {
                // This suspends until FileDownloadCallback resumes the continuation. Any exception
                // it resumes with, or a cancellation, is caught by runCatching as errorResult
                // rather than thrown.
                suspendCancellableCoroutine<Unit> { continuation ->
                    val client = CloudClient.config.client
                    val request = Request.Builder().url(fontUrl).build()
                    val call = client.newCall(request)
                    call.enqueue(FileDownloadCallback(continuation, fontFile))
                    // If the coroutine is cancelled, the handler cancels the HTTP call that is
                    // still running.
                    continuation.invokeOnCancellation(CallCancelHandler(call))
                }
            }.exceptionOrNull()

            if (errorResult != null) {
                if (AppFlags.debug)
                    Logger.getInstance().log("File $fontFileName download failed, error: ${errorResult.message}")
                // Item state and fragment notifications are switched back to the main dispatcher
                // because they change the list.
                withContext(Dispatchers.Main) {
                    fontItem.state = DownloadState.FAILED
                    fragment.notifyFontChanged(fontItem)
                }
            } else {
                if (AppFlags.debug)
                    Logger.getInstance().log("File $fontFileName download success")
                withContext(Dispatchers.Main) {
                    fontItem.state = DownloadState.DONE
                    fragment.notifyFontChanged(fontItem)
                    val stateFlow = fragment.selectedFontState
                    // Selection is taken over only when the current value equals pendingFont or is
                    // null. The previous value is kept in selectedFont before fontItem replaces
                    // it.
                    if (stateFlow.value == fragment.pendingFont || stateFlow.value == null) {
                        fragment.selectedFont = stateFlow.value
                        stateFlow.value = fontItem
                        fragment.fontSelectedListener?.onFontSelected(fontItem, silent)
                        // The listener receives the silent flag either way. If binding is already
                        // null, the block ends without posting.
                        if (!silent) {
                            val currentBinding = fragment.binding ?: return@withContext
                            currentBinding.vpFonts.post(
                                RunnableDispatcher(
                                    0,
                                    fragment,
                                    currentBinding,
                                    fontItem
                                )
                            )
                        }
                    }
                }
            }
        }
    }
}
