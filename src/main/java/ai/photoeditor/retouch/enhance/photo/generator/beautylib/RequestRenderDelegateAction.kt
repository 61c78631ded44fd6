package ai.photoeditor.retouch.enhance.photo.generator.beautylib

import kotlin.jvm.internal.Lambda

/**
 * Runs the wrapped pipeline reset action.
 */
internal class RequestRenderDelegateAction(
    private val delegate: ResetPipelineAction
) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        delegate()
    }
}
