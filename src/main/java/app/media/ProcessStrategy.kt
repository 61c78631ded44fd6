/*
 * Base for named processing strategies bound to an AiTemplateProgressViewModel. Subclasses decide
 * readiness, template acceptance, option application, template requests and message handling,
 * while result handling and bitmap processing default to no-ops.
 */
package app.media

import android.graphics.Bitmap
import app.model.ValueStringList
import k2.Template

abstract class ProcessStrategy(
    val strategyName: String,
    val viewModel: AiTemplateProgressViewModel,
) {
    /** Folder of the job's upload keys. */
    val scope: String get() = strategyName

    abstract fun isReady(): Boolean
    abstract fun getName(): String
    abstract fun getAvailableIndices(): List<Int>

    abstract suspend fun onMessage(message: String)
    abstract suspend fun applyOptions(): String
    abstract fun accepts(template: Template): Boolean
    abstract suspend fun requestTemplate(taskId: String): ValueStringList<Unit>
    /**
     * Defaults do nothing, so a strategy overrides these only when it needs them.
     */
    open suspend fun handleResult(result: String) = Unit
    open suspend fun process(bitmap: Bitmap) = Unit
}
