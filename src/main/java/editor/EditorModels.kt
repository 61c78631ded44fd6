package editor

import ai.photoeditor.retouch.enhance.photo.generator.ui.aiedit.model.ISuggestItem

/** The result resolution of an AI edit, with the code the server takes. */
enum class ExampleItem(val code: Int) {
    STANDARD(0), HIGH(1);

    companion object {
        fun fromValue(value: Int) = entries.firstOrNull { it.code == value } ?: STANDARD
    }
}

/** An AI edit model: its id, its credit cost per resolution and which resolutions it offers. */
class ModelOption(val id: Int, val standardCost: Int, val highCost: Int, private val standard: Boolean, private val high: Boolean) {
    fun supportsStandard() = standard

    fun supportsHigh() = high
}

/** The suggestion list's "loading" entry. */
object LoadingSuggestion : ISuggestItem

/** A configured prompt suggestion. */
data class SuggestionTemplate(val id: String, val title: String, val prompt: String, val icon: String) : ISuggestItem
