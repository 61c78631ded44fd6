package models

import app.retouch.util.ApiEndpoint
import app.retouch.util.ErrorPolicy
import editor.ModelOption
import iap.IapStateHolder
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import logging.Logger2
import network.JsonBody
import org.json.JSONArray
import org.json.JSONObject
import strings.StringDecoder

/** Asks for the AI edit models offered to a paying user ([paid]) or not. */
class ModelListRequest(private val paid: Boolean) : JsonBody {
    override fun toJson(): JSONObject = JSONObject().put(StringDecoder.decode("", ""), paid)
}

/** The AI edit models, from the AI server's model list (its path and fields are hidden: ""). */
object ModelRepository {
    val models = MutableStateFlow<List<ModelOption>>(emptyList())

    private var loading = false

    /** Asks the server for the list: again when [force], else while none is loaded; unless a request runs. */
    fun refresh(force: Boolean) {
        if (loading || (!force && models.value.isNotEmpty())) return
        loading = true
        MainScope().launch {
            try {
                val list = JSONArray(ErrorPolicy.execute(ApiEndpoint.AI_EDIT, ModelListRequest(IapStateHolder.iapState.value)).data)
                models.value = List(list.length()) { parse(list.getJSONObject(it)) }
            } catch (e: Exception) {
                Logger2.logException("", e)
            }
            loading = false
        }
    }

    /** A model: id, cost at standard and at high resolution, which resolutions it offers (offered unless the answer says not). */
    private fun parse(json: JSONObject) = ModelOption(json.optInt(StringDecoder.decode("", "")), json.optInt(StringDecoder.decode("", "")),
        json.optInt(StringDecoder.decode("", "")), json.optBoolean(StringDecoder.decode("", ""), true), json.optBoolean(StringDecoder.decode("", ""), true))
}
