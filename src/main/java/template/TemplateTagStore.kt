package template

import kotlinx.coroutines.flow.MutableStateFlow

/** The tags of the template list (types 0 and 1) with their templates; empty until they are loaded. */
object TemplateTagStore {
    val source = MutableStateFlow<List<TagListItem>>(emptyList())
}
