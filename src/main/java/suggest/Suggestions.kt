package suggest

import ai.photoeditor.retouch.enhance.photo.generator.ui.aiedit.model.AiEditorEditViewModel
import editor.SuggestionStore

/** A suggestion as analytics names it. */
class Suggestion(val key: String)

/** Fills the prompt from the suggestion at [path] (loaded first when they are not yet), else with [prompt]. */
suspend fun fetchSuggestions(viewModel: AiEditorEditViewModel, path: String, prompt: String) {
    if (SuggestionStore.groups.value == null) SuggestionStore.load()
    viewModel.setPromptText(SuggestionStore.find(path)?.description() ?: prompt)
}

/** A prompt suggestion as the debug list shows it. */
class EditSuggestItem(val indexText: String, val promoteEnText: String, val promoteText: String, val showText: String)
