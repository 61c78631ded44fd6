/*
 * Supplies the portrait-generation steps of the shared ProcessStrategy flow: readiness checks,
 * input cropping, task creation through PortraitApi, fetching the result and the style labels. The
 * view model's selected source drives every branch. Content URIs, bundled preset URIs and other
 * URIs are handled differently in process, and only the first two count as ready. process stores
 * the cropped image's URI in viewModel.inputUri.
 */
package app.runner

import android.graphics.Bitmap
import android.graphics.RectF

import ai.filter.net.PortraitApi
import ai.photoeditor.retouch.enhance.photo.generator.R

import app.media.AiTemplateProgressViewModel
import app.media.ProcessStrategy
import app.preset.PresetImages
import app.preset.findPreset
import app.retouch.util.MessageSource
import app.retouch.util.isContentUri
import app.retouch.util.reportMessage
import app.model.ValueStringList as TaskResult
import k2.Template
import strings.StringDecoder

class ProgressProcessStrategy(
    viewModel: AiTemplateProgressViewModel
) : ProcessStrategy(StringDecoder.decode("", ""), viewModel) {

    override suspend fun onMessage(message: String) {
        reportMessage(MessageSource.AI_PORTRAIT, message)
    }

    override suspend fun applyOptions(): String {
        // The selected source must carry a label; if it is null, this call throws.
        val name = viewModel.requireSource().label!!
        return PortraitApi.createTask(name, viewModel.getCropRect(), viewModel.requireSource().template.uri)
    }

    override fun getName(): String {
        return StringDecoder.decode("", "") + StringDecoder.decode("", "")
    }

    override fun isReady(): Boolean {
        val selected = viewModel.requireSource()

        if (selected.uri.isContentUri) {
            return true
        }

        if (PresetImages.presetUris().contains(selected.uri)) {
            return true
        }

        return false
    }

    override suspend fun requestTemplate(taskId: String): TaskResult<Unit> {
        // Both the query result and its resultUrl must be non-null, or this call throws; the one
        // URL becomes the result list.
        val resultUrl = PortraitApi.loopQuery(taskId)!!.resultUrl!!
        return TaskResult(Unit, listOf(resultUrl))
    }

    /**
     * Every template is accepted.
     */
    override fun accepts(template: Template): Boolean {
        return true
    }

    override suspend fun process(inputBitmap: Bitmap) {
        val source = viewModel.requireSource()
        // Content URIs are left untouched, and inputUri is not changed.
        if (source.uri.isContentUri) {
            return
        }

        // Presets use the crop rect, face rect and label stored with the preset instead of the
        // view model's values.
        if (PresetImages.presetUris().contains(source.uri)) {
            val result = findPreset(source.uri)
            viewModel.inputUri =
                PresetImages.cropAndSave(inputBitmap, result.cropRect, result.faceRect, result.label)
            return
        }

        // Any other URI uses the view model's crop rect. The face rect is the selected rect, or
        // the whole image when there is none. The label is the file name without folder or
        // extension, so ".../photos/cat.jpg" gives "cat".
        viewModel.inputUri =
            PresetImages.cropAndSave(inputBitmap, viewModel.getCropRect(), (viewModel.selectedRect ?: RectF(0f, 0f, 1f, 1f)), source.uri.toString().substringAfterLast("/").substringBeforeLast("."))
    }

    /**
     * Three progress style string resource IDs, kept in a fixed order.
     */
    override fun getAvailableIndices(): List<Int> {
        val array = arrayOf(
            R.string.ai_portrait_progress_style_3d,
            R.string.ai_portrait_progress_style_antique,
            R.string.ai_portrait_progress_style_cyberpunk
        )
        return array.toList()
    }

}
