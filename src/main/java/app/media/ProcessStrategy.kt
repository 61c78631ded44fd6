package app.media

import android.graphics.Bitmap
import app.model.ProcessOptions
import app.model.ValueStringList
import k2.Template

internal abstract class ProcessStrategy(
    val strategyName: String,
    val viewModel: AiTemplateProgressViewModel,
) {
    abstract val isReady: Boolean
    abstract val name: String
    abstract val availableIndices: List<Int>

    abstract suspend fun onMessage(message: String)
    abstract fun applyOptions(options: ProcessOptions): Any
    abstract fun accepts(item: Template): Boolean
    abstract suspend fun requestTemplate(templateId: String): ValueStringList<Unit>
    open suspend fun process(bitmap: Bitmap) = Unit
}
