/*
 * Reacts to each emitted template selection state in the templates fragment. An index outside the
 * template list clears the selection. A valid index is recorded as pending, and a template that is
 * still downloading is ignored. A template that needs a download and is not DONE starts one on the
 * fragment's scope when the network is up, or shows a disconnect toast. Any other template is
 * passed to the listener and applied at once.
 */
package textpanel

import ad.select.dialog.ViewFinder
import ai.photoeditor.retouch.enhance.photo.generator.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import toast.ToastHelper

internal class TemplatesCollectCoroutine(private val fragment: TextTemplatesFragment) {

    suspend operator fun invoke(state: FontTypeState) {
        val index = state.index
        val isFirst = state.isSelected
        // Example: with five templates, index -1 stores -1 as currentIndex. If selectedIndex was
        // 2, item 2 loses its highlight and is redrawn with payload 0.
        if (index < 0 || index >= fragment.templates.size) {
            fragment.currentIndex = index
            fragment.selectedIndex?.let { selected ->
                if (selected.toInt() in fragment.templates.indices) {
                    fragment.templates[selected.toInt()].highlighted = false
                    fragment.adapter.notifyItemChanged(selected.toInt(), 0)
                }
            }
            fragment.selectedIndex = null
            return
        }

        val template = fragment.templates[index]
        fragment.pendingIndex = index
        // pendingIndex is already updated here, so a tap on a template that is still downloading
        // is remembered even though nothing else changes.
        if (template.state == DownloadState.DOWNLOADING) return

        if (template.needsDownload && template.state != DownloadState.DONE) {
            // The retry action carries the same fragment, index and template and is handed to the
            // downloader.
            val retryContinuation = TemplateRetryAction(fragment, index, template)
            val ctx = fragment.context
            // With no context, neither a toast nor a download happens. A null scope likewise
            // starts no download.
            if (ctx != null) {
                if (!ViewFinder.isNetworkAvailable(ctx)) {
                    ToastHelper.show(
                        R.string.text_toast_net_disconnect,
                        R.drawable.ic_iap_hint
                    )
                } else {
                    fragment.scope?.launch(Dispatchers.Main) {
                        TextTemplateDownloader(fragment, ctx, template, retryContinuation, index, isFirst).download()
                    }
                }
            }
        } else {
            fragment.listener?.onTemplateSelected(template, isFirst)
            fragment.applySelection(index, template)
        }
    }
}
