package l0

import androidx.lifecycle.ViewModel
import app.retouch.util.ApiEndpoint
import app.retouch.util.ErrorPolicy
import k2.TemplateItem
import kotlinx.coroutines.flow.MutableStateFlow
import logging.Logger2
import org.json.JSONArray
import permission.MediaStateConstants

/**
 * The AI-filter picker's state: the templates of the banner (from the server), the chosen one
 * ([selectedKey]), its name ([titleState]) and whether it needs a face ([tipsState]).
 */
class AIFilterViewModel : ViewModel() {
    val templates = MutableStateFlow<List<TemplateItem>?>(null)
    val titleState = MutableStateFlow("")
    val tipsState = MutableStateFlow(false)
    val permissionStateFlow = MutableStateFlow<MediaStateConstants?>(null)

    var selectedKey: String? = null
        set(value) {
            field = value
            currentItem()?.let {
                titleState.value = it.name
                tipsState.value = it.needsFace
            }
        }

    fun currentItem(): TemplateItem? = templates.value?.firstOrNull { it.key == selectedKey }

    /** Loads the banner's templates (page 8, the AI filter) once. */
    suspend fun loadBanner() {
        if (templates.value != null) return
        try {
            val data = ErrorPolicy.execute(ApiEndpoint.INSTANCE, TemplateListRequest(8, selectedKey)).data
            val array = JSONArray(data)
            templates.value = List(array.length()) { TemplateItem.fromJson(array.getJSONObject(it)) }
            selectedKey = selectedKey
        } catch (e: Exception) {
            Logger2.logException("aifilter", e)
        }
    }

    /** Opens the template [key]: the list is loaded when it is not yet. */
    suspend fun loadTemplate(key: String) {
        loadBanner()
        selectedKey = key
    }
}
