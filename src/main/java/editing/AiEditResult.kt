package editing

import ai.photoeditor.retouch.enhance.photo.generator.ui.aiedit.result.AiEditorResultViewModel
import android.animation.ValueAnimator
import android.graphics.Typeface
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.widget.FrameLayout
import anim.DragHeightCallback
import databinding.ModifyPanelBinding
import edit.RetouchParams
import logging.Logger
import model.AIEditRetouch
import tools.EditOption
import tools.EditType

/** The AI edit result screen as its panels and handlers see it. */
interface AiEditHost {
    fun getViewModel(): AiEditorResultViewModel
    fun showRecreateState(panelBinding: ModifyPanelBinding?)
    fun onAdClosed()
    fun openEditor(resultUri: Uri?, draft: AIEditRetouch?, targetChannel: String?)
    fun logTrackEvent(option: EditOption, type: EditType)
    fun keepScreenOn(): Boolean
    fun isFullScreen(): Boolean
}

/** Analytics of the AI edit result (written to the log). */
class AiEditEventLogger {
    fun logEvent(event: String) = Logger.getInstance().log(event)

    fun logPopupShow(name: String) = logEvent("popup $name")

    companion object {
        fun typeName(type: EditType) = type.label
    }
}

/** The modify panel ([panel]) that opens upwards from [height] px; [onDismiss] when dragged shut. */
class DragPanelController(val panel: FrameLayout, val height: Float, val heightCallback: DragHeightCallback, val onDismiss: () -> Unit) {
    var animator: ValueAnimator? = null
}

/** What the server said about a recreate: the edit type, the function, how many recreates are left. */
class RecreateInfo(val type: EditType, val functionId: Int, val remaining: Int?) {
    fun label() = type.label
}

/** The outcomes of a recreate. */
sealed class RecreateResult {
    object ConsumeTip : RecreateResult()
    class LimitReached(val info: RecreateInfo?) : RecreateResult()
    class TypeUnsupported(val info: RecreateInfo?) : RecreateResult()
    class Failed(val info: RecreateInfo?) : RecreateResult()
    object NotEnoughCredits : RecreateResult()
    class Retouch(val retouch: RetouchParams) : RecreateResult()
}

/** Bolds [part] inside [text]. */
object TextHighlighter {
    fun highlight(text: String, part: String): CharSequence {
        val span = SpannableString(text)
        val start = text.indexOf(part)
        if (part.isNotEmpty() && start >= 0) span.setSpan(StyleSpan(Typeface.BOLD), start, start + part.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return span
    }
}
