package template

import app.retouch.util.ApiEndpoint
import app.retouch.util.ErrorPolicy
import kotlinx.coroutines.flow.MutableStateFlow
import l0.TemplateListRequest
import org.json.JSONObject
import portrait.PortraitTagStore
import studio.StudioTagStore

/** The tags of the template list (types 0 and 1) with their templates; empty until they are loaded. */
object TemplateTagStore {
    val source = MutableStateFlow<List<TagListItem>>(emptyList())
}

/**
 * Loads the tags of the template list [type] (opened at [tag]) from the server into its store:
 * types 0 and 1 [TemplateTagStore], 2 [StudioTagStore], 3 [PortraitTagStore].
 */
suspend fun loadTags(type: Int, tag: String?) {
    val json = JSONObject(ErrorPolicy.execute(ApiEndpoint.INSTANCE, TemplateListRequest(type, tag)).data)
    val tags = json.keys().asSequence().map { name ->
        val list = json.getJSONArray(name)
        TagListItem(TagListItem.Tag(name), List(list.length()) { k2.TemplateItem.fromJson(list.getJSONObject(it)).let { item -> TemplateItem(item.name, name, name) } })
    }.toList()
    when (type) {
        2 -> StudioTagStore.source
        3 -> PortraitTagStore.source
        else -> TemplateTagStore.source
    }.value = tags
}
