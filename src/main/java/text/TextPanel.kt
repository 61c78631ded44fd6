package text

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import app.editor.OperationTask
import app.sticker.text.TextSticker
import app.sticker.text.TextStickerCallback
import kotlinx.coroutines.launch
import app.model2.Asset
import layers.RectCmd
import layers.TextListCmd
import panel.MenuPanel
import sticker.StickerConfig
import textpanel.EditorController
import textpanel.EditorController.EditorMode
import textpanel.TextInputPanel
import textpanel.TextSecondaryActionPanel
import adapter.TextPanelPagerAdapter

/**
 * Studio's text tool: text stickers over the picture. Adding, typing, font, colour, stroke, shadow
 * template or style, and deleting each record the texts as a step of the edit history (TextListCmd); a move, scale or
 * turn records the sticker's place (RectCmd, from TextSticker.syncLayer). Undo and redo show the
 * texts of the history's current step.
 */
class TextPanel : MenuPanel(), TextStickerCallback {
    override val menuId = 9
    override val titleRes = R.string.menu_text
    override val iconRes = R.drawable.ic_studio_menu
    override val showStickerPanel = true
    override val panel get() = this

    val editorMode = EditorController()

    /** The text sheet's state, and the sheet itself while the tool is open. */
    val sheetMode = textpanel.EditorMode(this)
    var sheet: TextSecondaryActionPanel? = null
    var isDisposed = true
    lateinit var stickerEditor: StickerConfig<TextSticker>

    /** The text being edited. */
    val current: TextSticker? get() = stickerEditor.stickers.find { it.isSelected }

    override fun setup() {
        stickerEditor = StickerConfig(stickerPanel.context, { previewView.getFitCenterRectF() }, { previewView })
        stickerEditor.listener = { record() }
    }

    override fun onSelected(args: Parcelable?, notify: Boolean, bundle: Bundle?) {
        super.onSelected(args, notify, bundle)
        isDisposed = false
        stickerPanel.addView(stickerEditor)
        restore()
        scope?.launch { OperationTask.updatesFlow.collect { restore() } }
        val view = LayoutInflater.from(activity).inflate(R.layout.layout_text_panel, primaryActionPanel, false)
        // The text box: typing changes the text being edited (EditTextWatcher); "add" makes a new text.
        val input = TextInputPanel(view, sheetMode)
        sheetMode.editText = input
        view.findViewById<android.view.View>(R.id.tv_add).setOnClickListener { addText(input.binding.editText.text.toString()) }
        primaryActionPanel.addView(view)
        // The text sheet: its tabs (keyboard, templates, fonts, styles) and their pages drive the texts.
        sheet = TextSecondaryActionPanel(activity, sheetMode).also {
            sheetMode.textPanel = it
            it.binding.pager.adapter = TextPanelPagerAdapter(it)
            it.binding.pager.setCurrentItem(sheetMode.tab.ordinal, false)
            secondaryActionPanel.addView(it)
        }
    }

    override fun onDeselected() {
        isDisposed = true
        editorMode.mode = EditorMode.NONE
        sheet?.let { it.release(); secondaryActionPanel.removeView(it) }
        sheet = null
        stickerEditor.centerSticker()
    }

    override fun select(sticker: TextSticker) {
        editorMode.mode = EditorMode.EDIT
        stickerEditor.select(sticker)
        sheetMode.state.value = sticker
        sheet?.applySticker(sticker)
    }

    /** Adds a text in the middle of the picture. */
    fun addText(text: String) {
        val sticker = TextSticker().also { it.text = text; it.callback = this }
        editorMode.mode = EditorMode.EDIT
        stickerEditor.add(sticker)
        sheetMode.state.value = sticker
    }

    fun setText(text: String) = change { it.text = text }

    /** The font named [name] (a file of the fonts folder). */
    fun setFont(name: String?) = change { it.fontName = name }

    fun setColor(color: Int, opacity: Int = 100) = change { it.color = color; it.opacity = opacity }

    fun setStroke(color: Int?, width: Int) = change { it.strokeColor = color; it.strokeOpacity = color?.let { 100 }; it.strokeWidth = color?.let { width } }

    fun setShadow(color: Int?) = change { it.shadowColor = color; it.shadowOpacity = color?.let { 100 } }

    /** Puts the text template or style [asset] on the text being edited (its own updateTextTemplate). */
    suspend fun applyTemplate(asset: Asset?) {
        val sticker = current ?: return
        sticker.updateTextTemplate(asset)
        stickerEditor.refresh()
        record()
    }

    /** Removes the text being edited, as its corner button does. */
    fun delete() {
        current?.let { it.menu.first?.callback?.invoke(it) }
    }

    private fun change(block: (TextSticker) -> Unit) {
        val sticker = current ?: return
        block(sticker)
        stickerEditor.refresh()
        record()
    }

    /** Records the texts as they are now as one step of the history. */
    fun record() {
        val step = TextListCmd()
        stickerEditor.stickers.forEach { step.items.add(copyOf(it)) }
        OperationTask.injectCmd(step)
    }

    private fun copyOf(sticker: TextSticker) = TextSticker(sticker.id).also {
        sticker.copyTo(it, true)
        it.rotation = sticker.rotation
        it.isSelected = sticker.isSelected
        it.callback = this
        it.getCorners()
    }

    /** Shows the texts of the history's current step: the last text list, moved by the places recorded after it. */
    fun restore() {
        if (!this::stickerEditor.isInitialized) return
        val steps = OperationTask.commandsUpToCursor()
        val last = steps.indexOfLast { it is TextListCmd }
        val shown = if (last < 0) emptyList() else (steps[last] as TextListCmd).stickers.filterIsInstance<TextSticker>().map(::copyOf)
        steps.drop(last + 1).filterIsInstance<RectCmd>().forEach { place ->
            shown.find { it.id == place.id }?.apply { x = place.x; y = place.y; scaleX = place.scaleX; scaleY = place.scaleY }
        }
        stickerEditor.stickers.clear()
        stickerEditor.stickers.addAll(shown)
        stickerEditor.refresh()
        // A text with a template lays out through the template's renderer once its pictures are read.
        shown.filter { it.template != null }.forEach { sticker -> scope?.launch { sticker.prepare(); stickerEditor.refresh() } }
    }
}
