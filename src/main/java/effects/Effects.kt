package effects

import ai.photoeditor.retouch.enhance.photo.generator.ui.aivideo.AIVideoEffectViewActivity
import android.view.ViewTreeObserver
import app.retouch.util.ApiEndpoint
import app.retouch.util.ErrorPolicy
import logging.Logger
import logging.Logger2
import org.json.JSONArray
import videoeffect.EffectListRequest
import videoeffect.VideoEffectTemplate

/** The AI-video effects the app knows (filled from the effect list the server sends). */
class Catalog {
    val templates = mutableListOf<VideoEffectTemplate>()

    fun findById(id: String?): VideoEffectTemplate? = templates.firstOrNull { it.id == id }

    /** Loads the effect list for the user's language from the AI-video server, once; a failure leaves it empty. */
    suspend fun load() {
        if (templates.isNotEmpty()) return
        try {
            val list = JSONArray(ErrorPolicy.execute(ApiEndpoint.AI_VIDEO, EffectListRequest()).data)
            templates += List(list.length()) { VideoEffectTemplate.fromJson(list.getJSONObject(it)) }
        } catch (e: Exception) {
            Logger2.logException("aivideo", e)
        }
    }

    companion object {
        val instance = Catalog()
    }
}

/** The effect that is being generated, while it is. */
object EffectSession {
    var current: VideoEffectTemplate? = null
        private set

    fun setCurrent(template: VideoEffectTemplate?) { current = template }

    fun clear() { current = null }
}

/** Analytics of the AI-video screens: each event goes to the log, and is remembered once. */
class TrackerX {
    val loggedEvents = mutableSetOf<String>()

    fun append(event: String) {
        loggedEvents += event
        Logger.getInstance().log("event $event")
    }

    fun log(event: String) = append(event)

    fun put(event: String, value: Boolean) = append("$event=$value")

    fun trackShow(event: String) = append(event)

    fun trackClick(couple: Boolean) = append(if (couple) "click couple" else "click solo")

    companion object {
        fun trackResume() = Logger.getInstance().log("event resume")
    }
}

/** Sizes the preview card to the video's aspect ratio once it is laid out. */
class LayoutListener(private val activity: AIVideoEffectViewActivity) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val card = activity.binding.mcvPreview
        card.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val params = card.layoutParams
        params.height = (card.width / activity.aspectRatio).toInt()
        card.layoutParams = params
    }
}
