package portrait

import kotlinx.coroutines.flow.MutableStateFlow
import template.TagListItem

/** The tags of the portrait template list (type 3) with their templates; empty until they are loaded. */
object PortraitTagStore {
    val source = MutableStateFlow<List<TagListItem>>(emptyList())
}
