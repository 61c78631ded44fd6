package textpanel

import android.content.Context
import androidx.datastore.preferences.protobuf.h_2
import core.AppFlags
import files.Utils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import okhttp3.Request
import upload.cloud.CallCancelHandler
import upload.cloud.CloudClient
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
        if (fontFileName.isNullOrEmpty()) {
            if (AppFlags.debug)
                h_2.g("ETog", "P7LkBEWm", StringBuilder("[TextFontsFragment"), "Invalid font filename", TAG)
            return
        }
        val fontUrl =
            "https://fonts.example/appself/ai.photoeditor.retouch.enhance.photo.generator/fonts/$fontFileName"
        val fontFile: File = Utils.getFontFile(context, fontFileName)

        if (fontFile.exists()) {
            if (AppFlags.debug)
                h_2.g(
                    "ETog", "P7LkBEWm", StringBuilder("[TextFontsFragment"),
                    "File $fontFileName exists, download skipped", TAG
                )
            fontItem.state = DownloadState.DONE
            fragment.getSelectedFontState().value = fontItem
            fragment.notifyItemChanged(fontItem)
            return
        }

        if (AppFlags.debug)
            h_2.g("ETog", "P7LkBEWm", StringBuilder("[TextFontsFragment"), "Start download $fontFileName", TAG)
        fontItem.state = DownloadState.DOWNLOADING
        fragment.notifyItemChanged(fontItem)

        withContext(Dispatchers.IO) {
            val errorResult = runCatching {
                suspendCancellableCoroutine<Unit> { continuation ->
                    val client = CloudClient.httpClient()
                    val request = Request.Builder().url(fontUrl).build()
                    val call = client.newCall(request)
                    call.enqueue(FileDownloadCallback(continuation, fontFile))
                    continuation.invokeOnCancellation(CallCancelHandler(call))
                }
            }.exceptionOrNull()

            if (errorResult != null) {
                if (AppFlags.debug)
                    h_2.g(
                        "ETog", "P7LkBEWm", StringBuilder("[TextFontsFragment"),
                        "File $fontFileName download failed, error: ${errorResult.message}", TAG
                    )
                withContext(Dispatchers.Main) {
                    fontItem.state = DownloadState.FAILED
                    fragment.notifyItemChanged(fontItem)
                }
            } else {
                if (AppFlags.debug)
                    h_2.g(
                        "ETog", "P7LkBEWm", StringBuilder("[TextFontsFragment"),
                        "File $fontFileName download success", TAG
                    )
                withContext(Dispatchers.Main) {
                    fontItem.state = DownloadState.DONE
                    fragment.notifyItemChanged(fontItem)
                    val stateFlow = fragment.getSelectedFontState()
                    if (stateFlow.value == fragment.getPendingFont() || stateFlow.value == null) {
                        fragment.setSelectedFont(stateFlow.value)
                        stateFlow.value = fontItem
                        fragment.getFontSelectedListener()?.onFontSelected(fontItem, silent)
                        if (!silent) {
                            val currentBinding = fragment.getBinding() ?: return@withContext
                            currentBinding.c.post(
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
