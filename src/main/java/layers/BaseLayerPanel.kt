package layers

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.removebg.widgets.ColorPickerView
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.removebg.widgets.ColorSeekBarView
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import app.editor.OperationTask
import app.editor.UriBitmapLoader
import kotlinx.coroutines.launch

/**
 * Studio's base layer: the cut-out that background removal hands back (a picture [Uri] as the
 * panel's args) over a background colour chosen with the picker (hue bar and saturation/value
 * palette). Each chosen colour is a step of the edit history.
 */
class BaseLayerPanel : FeaturedPanel() {
    override val menuId = 16
    override val titleRes = R.string.menu_base_layer
    override val iconRes = R.drawable.ic_studio_menu

    lateinit var pickerView: ColorPickerView
    lateinit var seekBarView: ColorSeekBarView

    override fun onSelected(args: Parcelable?, notify: Boolean, bundle: Bundle?) {
        super.onSelected(args, notify, bundle)
        val view = LayoutInflater.from(activity).inflate(R.layout.layout_layer_color_panel, primaryActionPanel, false)
        primaryActionPanel.addView(view)
        pickerView = view.findViewById(R.id.color_picker_view)
        seekBarView = view.findViewById(R.id.color_seek_bar_view)
        seekBarView.onColorChangeListener = { _, hsv -> pickerView.setBaseColor(hsv[0]) }
        pickerView.onColorChangeListener = { color, _, fromUser -> if (fromUser) scope?.launch { setColor(color) } }
        val cutout = args as? Uri ?: return
        scope?.launch { step(UriBitmapLoader(cutout, 1)) }
    }

    /** Puts [color] behind the cut-out, as a step of the history. */
    suspend fun setColor(color: Int) = step(BackgroundColorCmd(color))

    private suspend fun step(command: app.editor.BaseCommand) {
        OperationTask.applyCmd(command, false)
        OperationTask.getCurBitmapAtCursor()?.let { previewView.setBitmap(it, it.hasAlpha()) }
    }
}
