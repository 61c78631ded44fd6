package studio

import kotlinx.coroutines.flow.MutableStateFlow
import template.TagListItem

/** The tags of the studio template list (type 2) with their templates; empty until they are loaded. */
object StudioTagStore {
    val source = MutableStateFlow<List<TagListItem>>(emptyList())
}
