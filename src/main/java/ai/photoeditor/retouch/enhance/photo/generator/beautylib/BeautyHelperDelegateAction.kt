package ai.photoeditor.retouch.enhance.photo.generator.beautylib

import kotlin.jvm.internal.Lambda

/**
 * Runs the wrapped pipeline setup action.
 */
internal class BeautyHelperDelegateAction(
    private val delegate: InitPipelineAction
) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        delegate()
    }
}
