package layers

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.removebg.panels.color.ColorSelectBar
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.removebg.widgets.ColorSuckView
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.editor.OperationTask
import app.editor.UriBitmapLoader
import app.removebg.studio.ColorPanel
import app.removebg.studio.MagnifyUpdater
import app.removebg.studio.RemoveBgTopPanel
import app.removebg.studio.refreshPreviewContinuation
import app.removebg.studio.removeBgResultContinuation
import app.removebg.cmd.StickerBackgroundColorCmd
import colorpicker.ColorSelectBarListener
import colorpicker.ViewDeselectAction
import databinding.LayoutRemoveBgTopPanelBinding
import kotlinx.coroutines.launch
import session.EditorSession
import storage.ImageFiles

/**
 * Studio's base layer: the cut-out that background removal hands back (a picture [Uri] as the
 * panel's args) over a background colour chosen from the colour bar, the picker (hue bar and
 * saturation/value palette of the colour panel) or the eyedropper. Each chosen colour is a step of the cut-out
 * editor's own history ([session]); leaving the panel puts the last one on Studio's history.
 */
class BaseLayerPanel : FeaturedPanel(), ColorSelectBarListener {
    override val menuId = 16
    override val titleRes = R.string.menu_base_layer
    override val iconRes = R.drawable.ic_studio_menu

    lateinit var colorPanel: ColorPanel
    lateinit var colorBar: ColorSelectBar
    lateinit var suckView: ColorSuckView
    lateinit var session: EditorSession
    lateinit var topPanel: RemoveBgTopPanel

    override fun onSelected(args: Parcelable?, notify: Boolean, bundle: Bundle?) {
        super.onSelected(args, notify, bundle)
        val scope = scope ?: return
        session = EditorSession(scope)
        session.canvas = previewView
        val view = LayoutInflater.from(activity).inflate(R.layout.layout_layer_color_panel, primaryActionPanel, false)
        primaryActionPanel.addView(view)
        colorBar = view.findViewById(R.id.color_select_bar)
        colorBar.colorSelectBarListener = this

        topPanel = RemoveBgTopPanel(LayoutRemoveBgTopPanelBinding.inflate(LayoutInflater.from(activity), editPanelTop), session)
        editPanelTop.addView(topPanel.binding.root)
        editPanelTop.visibility = View.VISIBLE
        suckView = topPanel.binding.colorSuckView
        suckView.magnifyView = topPanel.binding.magnifyView
        suckView.bitmapSource = PreviewSource(previewView, suckView)

        scope.launch { session.brushHistory.eventsIn.collect { refresh() } }
        val cutout = args as? Uri ?: return
        scope.launch {
            OperationTask.applyCmd(UriBitmapLoader(cutout, 1), false)
            refresh()
        }
    }

    /** Puts [color] (none: transparent) behind the cut-out, as a step of the cut-out editor's history. */
    fun setColor(color: Int?) = session.removeBgCmdExecutor.execute(StickerBackgroundColorCmd(color))

    fun undo() = session.removeBgCmdExecutor.undo()

    fun redo() = session.removeBgCmdExecutor.redo()

    /** Shows the cut-out over the chosen colour. */
    private suspend fun refresh() {
        val cutout = OperationTask.getCurBitmapAtCursor() ?: return
        val shown = session.brushHistory.selectedFlow.value?.let { BackgroundColorCmd(it).process(cutout) } ?: cutout
        previewView.setBitmap(shown, shown.hasAlpha())
        refreshPreviewContinuation(topPanel)
    }

    /** Leaving: a brushed or layered cut-out goes to Studio's history as the editor's result, else the colour alone. */
    override fun onDeselected() {
        previewView.visibility = View.VISIBLE
        if (session.brushHistory.strokes.isNotEmpty() || topPanel.canvasHolder.pathView.pathList.isNotEmpty()) {
            activity.lifecycleScope.launch {
                val result = removeBgResultContinuation(topPanel) ?: return@launch
                OperationTask.applyCmd(UriBitmapLoader(ImageFiles.save(result), 1), false)
            }
            return
        }
        val color = session.brushHistory.selectedFlow.value ?: return
        activity.lifecycleScope.launch { OperationTask.applyCmd(BackgroundColorCmd(color), false) }
    }

    override fun onReset() = setColor(null)

    override fun onColorSelected(colorIndex: Int?) = setColor(colorIndex)

    override fun onColorChanged(state: Boolean, action: ViewDeselectAction) {}

    /** The eyedropper: the colour under the finger, taken when the finger lifts; the magnifier steps aside from the finger. */
    override fun onSuckColor() {
        suckView.show({}, MagnifyUpdater(topPanel) { color, release -> if (release) setColor(color) })
    }

    /** The colour panel over the bar: its palette shows at once, save makes it a step, close goes back. */
    override fun onOpenColorPicker() {
        colorPanel = ColorPanel(activity, session) {}
        primaryActionPanel.addView(colorPanel)
        colorPanel.changeOption = EditorSession.ChangeOption.BACKGROUND
    }
}
