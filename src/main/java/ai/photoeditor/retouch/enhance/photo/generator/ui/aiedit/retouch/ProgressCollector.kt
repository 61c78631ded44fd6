package ai.photoeditor.retouch.enhance.photo.generator.ui.aiedit.retouch

import kotlinx.coroutines.flow.FlowCollector

/**
 * A FlowCollector that stores the progress of the generation process in the saved state.
 *
 * @param model The ViewModel whose saved progress is updated.
 * @see AIEditRetouchViewModel
 */
class ProgressCollector(
    private val model: AIEditRetouchViewModel
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        model.savedProgress.value = value
    }
}
