package models

import editor.ModelOption
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The AI edit models. They come from the AI server's model list, whose path and fields are hidden
 * (""), so the list stays as it is set (empty here).
 */
object ModelRepository {
    val models = MutableStateFlow<List<ModelOption>>(emptyList())

    /** Asks for the list again (the call is hidden; nothing to ask). */
    fun refresh(force: Boolean) = Unit
}
