package suggest

import ai.photoeditor.retouch.enhance.photo.generator.ui.aiedit.model.AiEditorEditViewModel
import editor.SuggestionStore

/** A suggestion as analytics names it. */
class Suggestion(val key: String)

/** Fills the prompt from the suggestion at [path] (none while the suggestion config is hidden), else with [prompt]. */
suspend fun fetchSuggestions(viewModel: AiEditorEditViewModel, path: String, prompt: String) {
    viewModel.setPromptText(SuggestionStore.find(path)?.description() ?: prompt)
}

/** A prompt suggestion as the debug list shows it. */
class EditSuggestItem(val indexText: String, val promoteEnText: String, val promoteText: String, val showText: String)
