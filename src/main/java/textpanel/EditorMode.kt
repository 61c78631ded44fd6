package textpanel

import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.StudioActivity
import android.view.View
import app.sticker.text.TextSticker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import text.TextPanel
import textpanel.TextStylePanel.StyleState

/** State of the text sheet, joined to Studio's text tool [panel]: its texts are the tool's texts. */
class EditorMode(val panel: TextPanel) {
    enum class Tab { KEYBOARD, TEMPLATES, FONTS, STYLES, TEXT_EDIT }

    val tabFlow = MutableStateFlow(Tab.TEMPLATES)
    private val action = MutableStateFlow<PanelAction?>(null)
    var restoring = false
    var fontIndex = 0
    var styleState = StyleState.DEFAULT
    var customColor: Int? = null
    var editText: TextInputPanel? = null
    var textPanel: TextSecondaryActionPanel? = null
    val tab: Tab get() = tabFlow.value

    /** The text being edited (null when none is). */
    val state = MutableStateFlow<TextSticker?>(null)
    val isProcessing = MutableStateFlow<TextSticker?>(null)
    val scope: CoroutineScope = MainScope()

    /** The tool's texts, as the sheet reads and changes them. */
    val sticker = Stickers()

    inner class Stickers {
        fun textSticker(): TextSticker? = panel.current
        fun current(): TextSticker? = panel.current
        fun canCreate() = true
        fun add(sticker: TextSticker) {
            sticker.callback = panel
            panel.stickerEditor.add(sticker)
            state.value = sticker
        }

        /** Shows and records the change of [sticker]; false when it is not one of the tool's texts. */
        fun update(sticker: TextSticker): Boolean {
            if (sticker !in panel.stickerEditor.stickers) return false
            panel.stickerEditor.refresh()
            panel.record()
            return true
        }
    }

    init {
        // A text made from a picked template (TemplateClickAction) joins the texts.
        scope.launch { isProcessing.collect { made -> if (made != null) { isProcessing.value = null; sticker.add(made) } } }
    }

    fun actionFlow(): Flow<PanelAction?> = action
    fun activity(): StudioActivity = panel.activity
    fun scope(): CoroutineScope = scope
    fun canvasView(): View = panel.stickerEditor

    fun selectTab(tab: Tab) {
        tabFlow.value = tab
        // The tabs stand in the order of the sheet's pages.
        if (tab != Tab.TEXT_EDIT) textPanel?.binding?.pager?.setCurrentItem(tab.ordinal, false)
        action.value = PanelAction.OPEN
    }
}

enum class PanelAction { OPEN, CLOSE, RESTORE }
