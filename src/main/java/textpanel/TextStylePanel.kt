/*
 * Drives the styles page of the text sheet and turns picks on it into calls on its
 * TextStyleListener. initView fills the colour bar, wires the two sliders and the three tabs, and
 * combines panelMode with the lock flag so the view follows both. Every colour, whether from the
 * bar, the eyedropper or the colour panel, goes through onColor, which sends it to the stroke,
 * shadow or text callback according to panelMode. The eyedropper and the colour panel are added
 * into views of Studio's text tool, which is found through the listener. applyStyle copies a
 * sticker's values into the widgets and locks the page when there is no sticker.
 */
package textpanel

import layers.PreviewSource
import ai.photoeditor.retouch.enhance.photo.generator.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.sticker.text.TextSticker
import app.template.ClickBinder
import app.ui.binding.TextStylesBinding
import base.BindingFragment
import colorpicker.ColorSelectBarListener
import colorpicker.ViewDeselectAction
import flow.FlowCollector
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import app.removebg.studio.ColorPanel
import app.removebg.studio.MagnifyUpdater
import app.removebg.studio.RemoveBgTopPanel
import databinding.LayoutRemoveBgTopPanelBinding
import session.EditorSession

/** The styles page of the text sheet: colour, stroke and shadow of the text being edited, told to [listener]. */
class TextStylePanel : BindingFragment<TextStylesBinding>() {
    enum class StyleState { DEFAULT, EDITED }
    enum class PanelMode { NONE, COLOR, STROKE, SHADOW }
    enum class TextAlign { LEFT, PURE, RIGHT }

    /**
     * A finished value of true marks the end of a gesture; false marks a value sent while the user
     * is still dragging.
     */
    interface TextStyleListener {
        fun onUpdateSticker()
        fun onColorOpacityChanged(showOpacity: Int, finished: Boolean)
        fun onTextColorChanged(finished: Boolean, color: Int?)
        fun onStrokeColorChanged(color: Int?, showOpacity: Int, progress: Int, finished: Boolean)
        fun onBackgroundColorChanged(color: Int?, showOpacity: Int, finished: Boolean)
        fun enableSheetDrag()
        fun disableSheetDrag()
        fun onCharacterSpacingChanged(letterSpacing: Int, finished: Boolean)
        fun onLineSpacingChanged(lineSpacing: Int, finished: Boolean)
        fun onBackgroundOpacityChanged(showOpacity: Int, finished: Boolean)
        fun onStrokeOpacityChanged(showOpacity: Int, finished: Boolean)
        fun onStrokeSizeChanged(showOpacity: Int, finished: Boolean)
        fun onTextAlignChanged(textAlign: TextAlign, finished: Boolean)

        // The stroke slider (GradientSeekBarListener) and the shadow slider (GradientSeekBarListener2).
        fun onStartTracking() = disableSheetDrag()
        fun onProgressChanging() {}
        fun onProgressChanged(progress: Int, finished: Boolean) { enableSheetDrag(); onStrokeSizeChanged(progress, finished) }
        fun onGradientStart() = disableSheetDrag()
        fun onGradientChanged() {}
        /**
         * The shadow slider's value reaches the listener as a background opacity.
         */
        fun onGradientStop(progress: Int, finished: Boolean) { enableSheetDrag(); onBackgroundOpacityChanged(progress, finished) }
    }

    var listener: TextStyleListener? = null
    val state = MutableStateFlow(StyleState.DEFAULT)
    /**
     * The page opens on the colour tab.
     */
    val panelMode = MutableStateFlow(PanelMode.COLOR)
    private val locked = MutableStateFlow(false)
    val progressState = MutableStateFlow(0)
    val gradientProgress = MutableStateFlow(0)
    val eventLogger = LineAppender()
    /**
     * The panel and its collecting job are kept so that opening the picker again first removes the
     * old panel and cancels its job.
     */
    private var colorPicker: ColorPanel? = null
    private var colorPickerJob: Job? = null

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) =
        TextStylesBinding.bind(inflater.inflate(R.layout.fragment_text_styles, container, false))

    override fun initView(activity: FragmentActivity, savedInstanceState: Bundle?) {
        // Before the view exists the binding is null and nothing is wired.
        val binding = binding ?: return
        binding.colorBar.setColors(resources.getIntArray(R.array.text_style_colors).toList())
        binding.colorBar.colorSelectBarListener = object : ColorSelectBarListener {
            // Reset sends a null colour down the same path as a picked colour.
            override fun onReset() = onColor(null)
            override fun onColorSelected(colorIndex: Int?) = onColor(colorIndex)
            override fun onColorChanged(state: Boolean, action: ViewDeselectAction) {}
            override fun onSuckColor() = suckColor()
            override fun onOpenColorPicker() = openColorPicker()
        }
        binding.strokeSeekBar.setOnSeekBarChangeListener(GradientSeekBarListener(this))
        binding.shadowSeekBar.setOnSeekBarChangeListener(GradientSeekBarListener2(this))
        // The tabs only set panelMode; the view is updated by the combined flow below.
        ClickBinder.bind(binding.colorTab) { panelMode.value = PanelMode.COLOR }
        ClickBinder.bind(binding.strokeTab) { panelMode.value = PanelMode.STROKE }
        ClickBinder.bind(binding.shadowTab) { panelMode.value = PanelMode.SHADOW }
        ClickBinder.bind(binding.resetButton, ResetStyleAction(this))
        val collector = StyleStateCollector()
        val applier = StyleStateApplier(this)
        // combine emits whenever the mode or the lock changes, and each emission is handed to the
        // applier; collection is tied to lifecycleScope.
        FlowCollector.collectIn(combine(panelMode, locked) { mode, lock -> collector(mode, lock) }, lifecycleScope) { applier.value = it; applier() }
    }

    private fun onColor(color: Int?) {
        // Any pick, including a reset to null, marks the style as edited.
        state.value = StyleState.EDITED
        when (panelMode.value) {
            // A stroke colour is sent at opacity 100 with the stroke slider's current width, or 0
            // when there is no view.
            PanelMode.STROKE -> listener?.onStrokeColorChanged(color, 100, binding?.strokeSeekBar?.progress ?: 0, true)
            PanelMode.SHADOW -> listener?.onBackgroundColorChanged(color, 100, true)
            else -> listener?.onTextColorChanged(true, color)
        }
    }

    /** Studio's text tool that the page belongs to. */
    private val tool get() = (listener as? TextSecondaryActionListener)?.panel?.viewModel?.panel

    /** The eyedropper over Studio's preview, as the base layer's: the colour under the finger, taken when the finger lifts. */
    private fun suckColor() {
        // Nothing happens when the listener is not a TextSecondaryActionListener or one of the
        // links to the tool is null.
        val tool = tool ?: return
        val top = RemoveBgTopPanel(LayoutRemoveBgTopPanelBinding.inflate(layoutInflater, tool.editPanelTop), EditorSession(lifecycleScope).also { it.canvas = tool.previewView })
        tool.editPanelTop.addView(top.binding.root)
        tool.editPanelTop.visibility = View.VISIBLE
        val suck = top.binding.colorSuckView
        suck.magnifyView = top.binding.magnifyView
        suck.bitmapSource = PreviewSource(tool.previewView, suck)
        // When the dropper closes, its panel is removed; moves while the finger is down are
        // ignored, and only the colour at release is applied.
        suck.show({ tool.editPanelTop.removeView(top.binding.root) }, MagnifyUpdater(top) { color, release -> if (release) onColor(color) })
    }

    /** The base layer's colour panel over the sheet: the colour it saves is the text's. */
    private fun openColorPicker() {
        val tool = tool ?: return
        // Removing and cancelling first means at most one colour panel and one collector exist at
        // a time.
        colorPickerJob?.cancel()
        colorPicker?.let { (it.parent as? ViewGroup)?.removeView(it) }
        val session = EditorSession(lifecycleScope)
        val colorPanel = ColorPanel(tool.activity, session) {}
        colorPicker = colorPanel
        tool.primaryActionPanel.addView(colorPanel)
        colorPanel.changeOption = EditorSession.ChangeOption.BACKGROUND
        // Each brush-history event reads the currently selected colour and routes it through
        // onColor, until the next open cancels the job.
        colorPickerJob = lifecycleScope.launch { session.brushHistory.eventsIn.collect { onColor(session.brushHistory.selectedFlow.value) } }
    }

    /** Shows the part of the page for [mode]: the colour bar, and the slider of the stroke or the shadow. */
    fun applyState(mode: PanelMode) {
        val binding = binding ?: return
        // NONE has ordinal 0, so tab i matches ordinal i + 1: STROKE (2) selects strokeTab at
        // index 1, and NONE selects no tab.
        listOf(binding.colorTab, binding.strokeTab, binding.shadowTab).forEachIndexed { i, tab -> tab.isSelected = mode.ordinal == i + 1 }
        // COLOR and NONE hide both sliders.
        binding.strokeSeekBar.visibility = if (mode == PanelMode.STROKE) View.VISIBLE else View.GONE
        binding.shadowSeekBar.visibility = if (mode == PanelMode.SHADOW) View.VISIBLE else View.GONE
    }

    /** With [interactive], the colour bar is dimmed and its cover takes the taps (while no text is edited). */
    fun setInteractive(interactive: Boolean) { locked.value = interactive }

    /** Shows the style of [sticker] (none: the page locks). */
    fun applyStyle(sticker: TextSticker?) {
        // The lock is set before the binding check, so the flag changes even when there is no
        // view.
        setInteractive(sticker == null)
        val binding = binding ?: return
        binding.colorBar.selectColor(sticker?.color)
        // With no sticker, both sliders are set to 0.
        StrokeProgressUpdater(binding).apply { progress = sticker?.strokeWidth ?: 0 }.invoke()
        ShadowProgressUpdater(binding).apply { progress = sticker?.shadowOpacity ?: 0 }.invoke()
    }
}
