package editor

import ai.photoeditor.retouch.enhance.photo.generator.ui.aiedit.result.AiEditorResultViewModel
import android.app.Activity
import android.graphics.Rect
import android.net.Uri
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import account.AccountStore
import app.retouch.util.ApiEndpoint
import app.retouch.util.ErrorPolicy
import collector.KeyCollector
import config.ConfigRepository
import config.EditorConfig
import config.SuggestionEntry
import bubble.HandOverlayView
import databinding.AiEditorFragmentBinding
import keyboard.KeyboardListener
import kotlinx.coroutines.flow.MutableStateFlow
import logging.Logger
import logging.Logger2
import model.AIEditRetouch
import network.JsonBody
import org.json.JSONArray
import org.json.JSONObject
import strings.StringDecoder
import suggest.Suggestion

/** What the AI edit input fragment asks of its screen: binding ready, analytics, and opening the result. */
interface EditCallbacks {
    fun onEditBound(binding: AiEditorFragmentBinding?)
    fun logPosition(position: Int)
    fun logScreenEvent()
    fun logResolution(suggestion: Suggestion, resolution: ExampleItem)
    fun logSuggestionClick(id: String, isExample: Boolean)
    fun logTrackEvent(suggestion: Suggestion, item: ExampleItem)
    fun openEditor(uri: Uri?, suggestion: AIEditRetouch?, promptExtra: String?)
    fun getViewModel(): AiEditorResultViewModel?
}

/** The AI edit screen's analytics events (written to the log); [seen] keeps the events logged once. */
class TrackingAccumulator {
    val seen = HashSet<String>()

    fun append(event: String) = Logger.getInstance().log(event)

    companion object {
        fun label(item: ExampleItem) = item.name.lowercase()
    }
}

/** Shows the credit balance in the screen's point counter. */
class PointViewRunnable(private val activity: Activity, private val kind: Int) : Runnable {
    override fun run() {
        activity.findViewById<AppCompatTextView>(ai.photoeditor.retouch.enhance.photo.generator.R.id.tv_point)?.text =
            (AccountStore.snapshot?.credits ?: 0).toString()
    }
}

/** Points the tutorial hand at [target], [distance] px below its top. */
class ScrollRunnable(private val hand: HandOverlayView, private val target: View, private val distance: Float) : Runnable {
    override fun run() {
        val loc = IntArray(2)
        target.getLocationInWindow(loc)
        hand.anchor = target
        hand.anchorRect = Rect(loc[0], loc[1] + distance.toInt(), loc[0] + target.width, loc[1] + target.height)
        hand.invalidate()
    }
}

/** A thumbnail of a suggestion. */
class SuggestionThumbnail(val path: String)

/** A suggestion of the AI edit config: its title, description, picture and thumbnails. */
class SuggestionItem(private val title: String, private val description: String, private val locked: Boolean, private val image: String,
                     val thumbnails: List<SuggestionThumbnail>?) {
    fun isLocked() = locked
    fun imageUrl() = image
    fun title() = title
    fun description() = description
}

/** The suggestion groups of the AI edit config. */
class SuggestionGroup(val items: List<SuggestionItem>?)

/** Asks for the AI edit suggestions in the language [language]. */
class SuggestionRequest(private val language: String) : JsonBody {
    override fun toJson(): JSONObject = JSONObject().put(StringDecoder.decode("", ""), language)
}

/**
 * The AI edit suggestions from the server (path and fields hidden: ""): the groups here, the prompt
 * suggestions in [ConfigRepository]. An entry's fields share its one hidden key, so they read one value.
 */
object SuggestionStore {
    val groups = MutableStateFlow<SuggestionGroup?>(null)

    suspend fun load() {
        try {
            val list = JSONArray(ErrorPolicy.execute(ApiEndpoint.AI_EDIT, SuggestionRequest(KeyCollector.languageCode())).data)
            val entries = List(list.length()) { list.getJSONObject(it) }
            val k = StringDecoder.decode("", "")
            groups.value = SuggestionGroup(entries.map { e ->
                SuggestionItem(e.optString(k), e.optString(k), e.optBoolean(k, false), e.optString(k),
                    e.optJSONArray(k)?.let { t -> List(t.length()) { SuggestionThumbnail(t.optString(it)) } })
            })
            ConfigRepository.configFlow.value =
                EditorConfig(entries.map { SuggestionEntry(it.optString(k), it.optString(k), it.optString(k), it.optString(k), it.optBoolean(k, true)) })
        } catch (e: Exception) {
            Logger2.logException("", e)
        }
    }

    /** The suggestion whose picture or thumbnail is [path]. */
    fun find(path: String): SuggestionItem? =
        groups.value?.items?.firstOrNull { it.imageUrl() == path || it.thumbnails?.any { t -> t.path == path } == true }
}

/** Moves the prompt box above the keyboard: bottom padding [large] while it is shown, [small] otherwise. */
class TouchHandler(private val binding: AiEditorFragmentBinding, private val activity: Activity, private val large: Int, private val small: Int) :
    KeyboardListener {
    override fun onKeyboardChanged(visible: Boolean, height: Int) {
        val root = binding.root
        root.setPadding(root.paddingLeft, root.paddingTop, root.paddingRight, if (visible) height + large else small)
    }
}
