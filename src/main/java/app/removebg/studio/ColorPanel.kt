package app.removebg.studio

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.StudioActivity
import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.removebg.cmd.StickerBackgroundColorCmd
import app.removebg.cmd.StickerStyleCmd
import app.AppContext
import databinding.LayoutRemoveBgColorPanelBinding
import extensions.clickWithTrigger
import logging.Logger
import prefs.PreferenceStore
import session.EditorSession
import strings.StringDecoder

@SuppressLint("ViewConstructor")
class ColorPanel(
    activity: StudioActivity,
    internal val viewModel: EditorSession,
    private val onVisibilityChanged: (visible: Boolean) -> Unit,
) : ConstraintLayout(activity) {

    companion object {
        val logTag = StringDecoder.decode("", "")
    }

    internal val binding = LayoutRemoveBgColorPanelBinding.inflate(
        LayoutInflater.from(activity), this
    )
    internal var curColor: Int? = null
    internal var customColor: Int? = null

    internal var changeOption: EditorSession.ChangeOption? = null
        set(value) {
            if (value == null) return
            field = value
            refreshColorState()
            binding.colorInputView.selectColor(
                when (requireNotNull(changeOption)) {
                    EditorSession.ChangeOption.BACKGROUND ->
                        viewModel.getBackgroundData().color.value
                    EditorSession.ChangeOption.STICKER ->
                        viewModel.getBackgroundData().getSelectedSticker()?.colors?.color
                }
            )
        }

    /**
     * Get the color used in the current attribute, which is the color set by the user.
     */
    private fun getCurColor(): Int? {
        return when (changeOption ?: return null) {
            EditorSession.ChangeOption.BACKGROUND ->
                viewModel.getBackgroundData().color.value
            EditorSession.ChangeOption.STICKER ->
                viewModel.getBackgroundData().getSelectedSticker()?.colors?.color
        }
    }

    /**
     * Gets the user-defined color of the background option.
     */
    private fun getCustomColor(): Int? {
        return when (changeOption ?: return null) {
            EditorSession.ChangeOption.BACKGROUND,
            EditorSession.ChangeOption.STICKER ->
                viewModel.backgroundOption?.customColor
        }
    }

    fun refreshColorState() {
        curColor = getCurColor()
        customColor = getCustomColor()

        val hsv = floatArrayOf(180f, 0.5f, 0.5f)
        curColor?.let {
            Color.colorToHSV(it, hsv)
        }

        binding.colorPickerView.setCurColor(hsv)
        binding.colorSeekBarView.setCurColor(hsv)

        binding.colorInputView.selectColor(curColor)
        // Perform a full redraw of the panel layout.
        postInvalidate()
    }

    /**
     * Hides each shadow bar when the color list is scrolled up to that edge.
     */
    internal fun updateShadowBars() {
        val colorList = binding.colorInputView
        val offset = colorList.computeHorizontalScrollOffset().toFloat()
        binding.vInputShadowBarStart.visibility =
            if (offset <= resources.getDimension(R.dimen.dp_5)) View.INVISIBLE else View.VISIBLE
        val remaining = colorList.computeHorizontalScrollRange() -
            colorList.computeHorizontalScrollOffset() -
            colorList.computeHorizontalScrollExtent()
        binding.vInputShadowBarEnd.visibility =
            if (remaining <= resources.getDimension(R.dimen.dp_5)) View.INVISIBLE else View.VISIBLE
    }

    /**
     * Applies the color to the background or to the selected sticker.
     */
    internal fun applyColor(color: Int?, commit: Boolean) {
        when (changeOption ?: return) {
            EditorSession.ChangeOption.BACKGROUND ->
                viewModel.cmdExecutor.execute(StickerBackgroundColorCmd(color), commit)
            EditorSession.ChangeOption.STICKER -> {
                val sticker = viewModel.getBackgroundData().getSelectedSticker()
                if (sticker != null && color != null) {
                    viewModel.cmdExecutor.execute(StickerStyleCmd.create(sticker, color = color), commit)
                }
            }
        }
    }

    /**
     * Tints the add button with the color, using dark icon and text on light colors.
     */
    internal fun updateAddButton(color: Int, hsv: FloatArray) {
        if (hsv[2] > 0.5) {
            binding.ivAdd.imageTintList = ColorStateList.valueOf(Color.BLACK)
            binding.tvAdd.setTextColor(Color.BLACK)
        } else {
            binding.ivAdd.imageTintList = ColorStateList.valueOf(Color.WHITE)
            binding.tvAdd.setTextColor(Color.WHITE)
        }
        binding.llAdd.backgroundTintList = ColorStateList.valueOf(color)
    }

    init {
        setBackgroundResource(R.drawable.shape_room_bg)
        isClickable = true

        val savedColorsKey = logTag

        // Retrieve the list of saved colors.
        val savedColor = PreferenceStore.getInstance(AppContext.context).getString(savedColorsKey, "")

        // Initialize the color selection bar with the previously saved colors, if any.
        binding.colorInputView.setColors(
            if (savedColor.isNotEmpty()) {
                savedColor.split(StringDecoder.decode("", "")).runCatching { map { it.toInt() } }
                    .getOrElse {
                        Logger.getInstance().log(StringDecoder.decode("", "") + it)
                        emptyList()
                    }
            } else emptyList()
        )

        // Scroll shadow bar
        binding.colorInputView.addOnScrollListener(ColorListScrollListener(this))

        // Set up the color selection callback.
        binding.colorInputView.onColorSelectListener = ColorPickedHandler(this)

        // Set up the color selection bar auto-scroll callback.
        binding.colorInputView.onColorAutoScrollListener = ColorPanelRefreshAction(this)

        // Set up the color picker color change callback.
        binding.colorPickerView.onColorChangeListener = ColorChangeHandler(this)

        // Set up the color selector progress bar color change callback.
        binding.colorSeekBarView.onColorChangeListener = BaseColorChangeHandler(this)

        // Set up the add-color button click.
        binding.llAdd.clickWithTrigger(ColorSyncAction(this))

        // Set up the bottom bar.
        binding.bottomPanelBottomBar.run {
            setTitle(R.string.color)
            setOnCloseClickListener(CloseClickHandler(this@ColorPanel))
            setOnSaveClickListener(SaveClickHandler(this@ColorPanel))
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        runCatching { onVisibilityChanged(true) }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        runCatching { onVisibilityChanged(false) }
    }
}
