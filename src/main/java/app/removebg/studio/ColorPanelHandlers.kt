package app.removebg.studio

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.AppContext
import prefs.PreferenceStore
import session.EditorSession
import strings.StringDecoder

/** Shows or hides the colour list's edge shadows as it scrolls. */
class ColorListScrollListener(private val panel: ColorPanel) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) = panel.updateShadowBars()
}

/** A colour of the list: applied as a step of the history. */
class ColorPickedHandler(private val panel: ColorPanel) : (Int) -> Unit {
    override fun invoke(color: Int) {
        panel.applyColor(color, true)
        panel.customColor = color
        panel.refreshColorState()
    }
}

/** The list scrolled by itself to its selection: the shadows follow. */
class ColorPanelRefreshAction(private val panel: ColorPanel) : () -> Unit {
    override fun invoke() = panel.updateShadowBars()
}

/** The palette: the colour is shown at once and taken on save. */
class ColorChangeHandler(private val panel: ColorPanel) : (Int, FloatArray, Boolean) -> Unit {
    override fun invoke(color: Int, hsv: FloatArray, fromUser: Boolean) {
        panel.updateAddButton(color, hsv)
        if (!fromUser) return
        panel.customColor = color
        panel.applyColor(color, false)
    }
}

/** The hue bar sets the palette's hue. */
class BaseColorChangeHandler(private val panel: ColorPanel) : (Int, FloatArray) -> Unit {
    override fun invoke(color: Int, hsv: FloatArray) = panel.binding.colorPickerView.setBaseColor(hsv[0])
}

/** The add button keeps the palette's colour in the list and in the settings. */
class ColorSyncAction(private val panel: ColorPanel) : (View) -> Unit {
    override fun invoke(view: View) {
        val color = panel.customColor ?: return
        val list = panel.binding.colorInputView
        list.addColor(color)
        PreferenceStore.getInstance(AppContext.context)
            .putString(ColorPanel.logTag, list.getColorList().joinToString(StringDecoder.decode("", "")))
    }
}

/** Close: the colour before the panel opened comes back and the panel goes. */
class CloseClickHandler(private val panel: ColorPanel) : (View) -> Unit {
    override fun invoke(view: View) {
        panel.applyColor(panel.curColor, false)
        (panel.parent as? android.view.ViewGroup)?.removeView(panel)
    }
}

/** Save: the palette's colour becomes a step of the history and the panel goes. */
class SaveClickHandler(private val panel: ColorPanel) : (View) -> Unit {
    override fun invoke(view: View) {
        val color = panel.customColor
        if (color != null && color != panel.curColor) {
            panel.applyColor(color, true)
            panel.viewModel.backgroundOption = EditorSession.BackgroundOption(color)
        }
        (panel.parent as? android.view.ViewGroup)?.removeView(panel)
    }
}
