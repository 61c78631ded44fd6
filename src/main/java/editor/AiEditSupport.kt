package editor

import ai.photoeditor.retouch.enhance.photo.generator.ui.aiedit.result.AiEditorResultViewModel
import android.app.Activity
import android.graphics.Rect
import android.net.Uri
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import account.AccountStore
import bubble.HandOverlayView
import databinding.AiEditorFragmentBinding
import keyboard.KeyboardListener
import kotlinx.coroutines.flow.MutableStateFlow
import logging.Logger
import model.AIEditRetouch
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

/** The AI edit suggestions from the server. Their path and fields are hidden (""), so the store stays empty. */
object SuggestionStore {
    val groups = MutableStateFlow<SuggestionGroup?>(null)

    suspend fun load() = Unit

    fun find(path: String): SuggestionItem? = null
}

/** Moves the prompt box above the keyboard: bottom padding [large] while it is shown, [small] otherwise. */
class TouchHandler(private val binding: AiEditorFragmentBinding, private val activity: Activity, private val large: Int, private val small: Int) :
    KeyboardListener {
    override fun onKeyboardChanged(visible: Boolean, height: Int) {
        val root = binding.root
        root.setPadding(root.paddingLeft, root.paddingTop, root.paddingRight, if (visible) height + large else small)
    }
}
