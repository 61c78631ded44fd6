package videoeffect

import app.retouch.util.ApiEndpoint
import app.retouch.util.ErrorPolicy
import effects.Catalog
import logging.Logger2
import model.GalleryArgs
import network.JsonBody
import org.json.JSONObject
import player.PlayerFactory
import session.Session
import strings.StringDecoder
import java.util.TimeZone

/** An AI-video effect: its id, the keys of its title and description, and its other fields. */
class VideoEffectTemplate(
    val id: String?,
    val titleKey: String?,
    val descriptionKey: String?,
    private val extras: Map<String, String> = emptyMap(),
) {
    val name get() = titleKey

    fun getExtra(key: String): String? = extras[key]

    companion object {
        /** An effect of the server's list: its id, title and description keys and all its fields. */
        fun fromJson(json: JSONObject) = VideoEffectTemplate(
            json.optString(StringDecoder.decode("", "")), json.optString(StringDecoder.decode("", "")),
            json.optString(StringDecoder.decode("", "")), json.keys().asSequence().associateWith { json.optString(it) },
        )
    }
}

/** Asks the AI-video server for its effect list (titles and texts are the app's own, by their keys). */
class EffectListRequest : JsonBody {
    override fun toJson(): JSONObject = JSONObject()
}

/** Asks the AI-video server for today's quota of the user: their id and their time zone (their day). */
class QuotaRequest : JsonBody {
    override fun toJson(): JSONObject = JSONObject()
        .put(StringDecoder.decode("", ""), Session.id())
        .put(StringDecoder.decode("", ""), TimeZone.getDefault().id)
}

/** The effect that the picker's key names. */
fun GalleryArgs.getTemplate(): VideoEffectTemplate? = Catalog.instance.findById(key)

/** How many AI videos the user may still make today. */
object GenerationQuota {
    class Quota(val total: Int, val remaining: Int)

    var quota: Quota? = null

    /** Asks the generation server for today's count and keeps it in [quota]; a failure keeps the last one. */
    suspend fun refresh(): Quota? {
        try {
            val json = JSONObject(ErrorPolicy.execute(ApiEndpoint.AI_VIDEO, QuotaRequest()).data)
            quota = Quota(json.optInt(StringDecoder.decode("", "")), json.optInt(StringDecoder.decode("", "")))
        } catch (e: Exception) {
            Logger2.logException("aivideo", e)
        }
        return quota
    }
}

/** Prepares what a guide page plays: the player kind is settled before the first video. */
object VideoEffectWarmUp {
    fun start() = PlayerFactory.getState()
}
