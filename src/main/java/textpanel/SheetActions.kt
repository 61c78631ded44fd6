package textpanel

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.text.Editable
import android.view.MotionEvent
import android.view.View
import app.sticker.text.TextSticker

// The small actions of the text sheet, each joined where TextSecondaryActionPanel and its pages place it.

/** Typing: the text being edited takes the typed words. */
fun StickerTextUpdate(s: Editable?): suspend TextSticker.() -> Unit = { text = s?.toString() }

/** A template picked while a text is edited goes onto that text. */
fun ApplyTemplateAction(panel: TextSecondaryActionPanel, template: TextTemplate): suspend TextSticker.() -> Unit = {
    updateTextTemplate(template.model)
    panel.applySticker(this)
}

/** Marks the font of [sticker] in the font list. */
class FontSelectAction(private val fragment: TextFontsFragment, private val sticker: TextSticker) : () -> Unit {
    override fun invoke() {
        fragment.selectedFontState.value = fragment.categories.flatMap { it.items }.find { it.fileName == sticker.fontName } ?: fragment.noneFont
    }
}

/** The sheet's close and save buttons: the text tool ends, its texts stay as the history holds them. */
class CloseClickListener(private val panel: TextSecondaryActionPanel) : (View) -> Unit {
    override fun invoke(view: View) {
        panel.closeKeyboard(true)
        panel.viewModel.activity().selectPanel(0)
    }
}

class SaveClickListener(private val panel: TextSecondaryActionPanel) : (View) -> Unit {
    override fun invoke(view: View) {
        panel.closeKeyboard(true)
        panel.viewModel.activity().selectPanel(0)
    }
}

/** A tap on the keyboard tab opens the keyboard again even when the tab is already selected. */
class TabClickListener(private val panel: TextSecondaryActionPanel) : (Int) -> Unit {
    override fun invoke(index: Int) {
        if (index == 0) panel.viewModel.selectTab(EditorMode.Tab.KEYBOARD)
    }
}

class DispatchTouchDownListener(private val panel: TextSecondaryActionPanel) : (MotionEvent) -> Unit {
    override fun invoke(event: MotionEvent) {
        panel.lastTouchTime = event.eventTime
    }
}

/** The keyboard is put away when Studio goes to the background. */
class LifecycleCallback(private val panel: TextSecondaryActionPanel) : Application.ActivityLifecycleCallbacks {
    override fun onActivityPaused(activity: Activity) {
        if (activity == panel.viewModel.activity()) panel.closeKeyboard(true)
    }
    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}

/** When the keyboard has gone, the sheet shows its pages again. */
class KeyboardLayoutListener(private val panel: TextSecondaryActionPanel) {
    fun onKeyboardChanged(visible: Boolean) {
        if (!visible) panel.closeKeyboard(false)
    }
}

class KeyboardCallback(private val listener: KeyboardLayoutListener) : (Boolean) -> Unit {
    override fun invoke(visible: Boolean) = listener.onKeyboardChanged(visible)
}

/** Margin kept between the text box and the keyboard. */
object StickerRef

/** After a template's files came, it is picked again. */
class TemplateRetryAction(private val fragment: TextTemplatesFragment, private val index: Int, private val template: TextTemplate) : () -> Unit {
    override fun invoke() {
        fragment.applySelection(index, template)
    }
}
