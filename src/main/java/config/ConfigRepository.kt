package config

import kotlinx.coroutines.flow.MutableStateFlow

/** One prompt suggestion of the AI edit config. */
class SuggestionEntry(val id: String?, private val title: String?, private val prompt: String?, private val icon: String?, private val enabled: Boolean) {
    fun isEnabled() = enabled

    fun getTitle() = title

    fun getPrompt() = prompt

    fun getIcon() = icon
}

/** The AI edit config: its prompt suggestions. */
class EditorConfig(val suggestions: List<SuggestionEntry>?)

/** The AI edit config from the server: set by [editor.SuggestionStore.load], null until it answers. */
object ConfigRepository {
    val configFlow = MutableStateFlow<EditorConfig?>(null)
}
