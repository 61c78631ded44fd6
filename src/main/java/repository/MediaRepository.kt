package repository

import app.retouch.util.ApiEndpoint
import app.retouch.util.ErrorPolicy
import edit.RetouchImage
import edit.RetouchParams
import editing.RecreateResult
import model.EditTask
import network.JsonBody
import org.json.JSONObject
import strings.StringDecoder

/** The source of an AI edit task. */
enum class SourceType(val value: Int) {
    EDIT(0), HISTORY(1);

    companion object {
        fun fromValue(value: Int) = entries.firstOrNull { it.value == value } ?: EDIT
    }
}

/**
 * The AI edit recreate calls, through the AI edit job's path: how many recreates a task has left, and
 * the recreate itself, whose answer is the job to run again.
 */
object MediaRepository {
    /** Recreates left for the task [id] from [source] (null when the server does not say). */
    suspend fun fetchCount(id: String, source: Int): Int? = runCatching {
        JSONObject(ErrorPolicy.execute(ApiEndpoint.AI_EDIT, Body(source, id)).data).getInt(StringDecoder.decode("", ""))
    }.getOrNull()

    /** Asks to recreate the task [id] with [count] recreates left: its job ([RecreateResult.Retouch]), or [RecreateResult.Failed]. */
    suspend fun runEdit(id: String, source: SourceType, count: Int, task: EditTask): RecreateResult? = runCatching {
        val json = JSONObject(ErrorPolicy.execute(ApiEndpoint.AI_EDIT, Body(id, source.value, count)).data)
        val urls = json.getJSONArray(StringDecoder.decode("", ""))
        val images = (0 until urls.length()).map { RetouchImage(urls.getString(it), urls.getString(it)) }
        val prompt = json.optString(StringDecoder.decode("", ""))
        RecreateResult.Retouch(RetouchParams(images, prompt, json.optInt(StringDecoder.decode("", "")),
            json.optInt(StringDecoder.decode("", "")), json.optInt(StringDecoder.decode("", "")), json.optString(StringDecoder.decode("", ""))))
    }.getOrElse { RecreateResult.Failed(null) }

    /** A recreate call's fields, in order. */
    private class Body(vararg val values: Any) : JsonBody {
        override fun toJson(): JSONObject = JSONObject().apply { values.forEach { put(StringDecoder.decode("", ""), it) } }
    }
}
