/*
 * Builds the mask layer strip and links its seek bar, compare button and undo/redo buttons to the
 * shared BeautifyMenuGroupController. Undo and redo move the controller's operationTask cursor.
 * They then copy the four levels and the style of the BitmapEffect now at the cursor back into the
 * controller, and updateProgress shows the selected slider's level on the seek bar. Collectors
 * started on the controller's scope push selectedSlider, canUndo and canRedo changes into the view
 * for as long as that scope runs.
 */
package beautify

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.StudioActivity
import ai.photoeditor.retouch.enhance.photo.generator.widget.LocalUndoRedoLayout
import ai.photoeditor.retouch.enhance.photo.generator.widget.seekbar.CustomGradientSeekBar
import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import binding.BeautifyMaskLayerBinding
import app.editor.BitmapEffect
import app.editor.OperationTask
import flow.FlowCollector as FlowObserver
import logging.LogBuffer
import strings.StringDecoder
import ad.select.dialog.ViewFinder

@SuppressLint("ViewConstructor")
class BeautifyMaskLayer(
    activity: StudioActivity,
    val viewModel: BeautifyMenuGroupController,
    byDefSelect: Boolean,
) : ConstraintLayout(activity) {

    val binding: BeautifyMaskLayerBinding
    /**
     * Built from byDefSelect; MaskSeekBarListener appends to it each time a tracked drag changes a
     * level.
     */
    val feedback: LogBuffer

    init {
        StringDecoder.decode("", "")
        LayoutInflater.from(activity).inflate(R.layout.layout_beautify_mask_layer, this)
        // Each child is looked up by id, and a missing one throws NullPointerException carrying
        // that id's resource name, so the inflated layout must contain all four views.
        binding = BeautifyMaskLayerBinding(
            this,
            ViewFinder.find(R.id.fl_bg_shadow, this) as FrameLayout? ?: throw NullPointerException(StringDecoder.decode("", "") + resources.getResourceName(R.id.fl_bg_shadow)),
            ViewFinder.find(R.id.iv_compare, this) as AppCompatImageView? ?: throw NullPointerException(StringDecoder.decode("", "") + resources.getResourceName(R.id.iv_compare)),
            ViewFinder.find(R.id.layout_undo_redo, this) as LocalUndoRedoLayout? ?: throw NullPointerException(StringDecoder.decode("", "") + resources.getResourceName(R.id.layout_undo_redo)),
            ViewFinder.find(R.id.seek_bar, this) as CustomGradientSeekBar? ?: throw NullPointerException(StringDecoder.decode("", "") + resources.getResourceName(R.id.seek_bar))
        )
        StringDecoder.decode("", "")

        feedback = LogBuffer(byDefSelect)
        // Width matches the parent (-1) and height wraps its content (-2).
        layoutParams = ViewGroup.LayoutParams(-1, -2)
        // Turning clipping off lets child views draw past this layout's bounds.
        clipChildren = false
        binding.seekBar.setOnSeekBarChangeListener(MaskSeekBarListener(this))
        binding.ivCompare.setOnTouchListener(BeautyTouchListener(this, 0))

        // After undo, the last command up to the cursor is the state to restore. For example, with
        // history [A, B] and the cursor on B, undo leaves [A], so A's values are restored. If that
        // list is empty or its last entry is not a BitmapEffect, the controller keeps its current
        // levels.
        binding.undoRedoLayout.setOnUndoClickListener {
            viewModel.operationTask.undo()
            val windowed = viewModel.operationTask.commandsUpToCursor()
            val lastOrNull = if (windowed.isNotEmpty()) windowed.last() as? BitmapEffect else null
            if (lastOrNull != null) {
                viewModel.setBeautyLevel(lastOrNull.level)
                viewModel.setSkinLevel(lastOrNull.spread)
                viewModel.setSmoothLevel(lastOrNull.count)
                viewModel.setTeethLevel(lastOrNull.mode)
                viewModel.setStyle(lastOrNull.style)
                // Goes through the controller's maskLayer reference, so nothing is redrawn when
                // that reference is null.
                viewModel.maskLayer?.updateProgress()
            }
        }

        // Redo hands back the command it moved onto; a null result or one that is not a
        // BitmapEffect leaves every level unchanged.
        binding.undoRedoLayout.setOnRedoClickListener {
            val operationTask = viewModel.operationTask
            (operationTask.redo() as? BitmapEffect)?.let {
                viewModel.setBeautyLevel(it.level)
                viewModel.setSkinLevel(it.spread)
                viewModel.setSmoothLevel(it.count)
                viewModel.setTeethLevel(it.mode)
                viewModel.setStyle(it.style)
                viewModel.maskLayer?.updateProgress()
            }
        }

        // Starts at 0 until the selectedSlider collector fills in the real level.
        binding.seekBar.initProgress(0)

        FlowObserver.collectIn(viewModel.selectedSlider, viewModel.viewModelScope(), BeautifyProgressCollector(this)::collect)
        FlowObserver.collectIn(viewModel.canUndo, viewModel.viewModelScope()) {
            binding.undoRedoLayout.setCanUndo(it)
        }
        FlowObserver.collectIn(viewModel.canRedo, viewModel.viewModelScope()) {
            binding.undoRedoLayout.setCanRedo(it)
        }
    }

    /**
     * Shows the level of the selected slider on the seek bar, picked by enum ordinal. Ordinal 0
     * maps to beauty, 1 to skin, 2 to smooth and 3 to teeth. For example, ordinal 2 shows
     * smoothLevel's current value, and any ordinal outside 0..3 throws
     * NoWhenBranchMatchedException.
     */
    fun updateProgress() {
        val seekBar = binding.seekBar
        val effectType = viewModel.selectedSlider.value
        val value = when (effectType.ordinal) {
            0 -> viewModel.beautyLevel.value
            1 -> viewModel.skinLevel.value
            2 -> viewModel.smoothLevel.value
            3 -> viewModel.teethLevel.value
            else -> throw NoWhenBranchMatchedException()
        }
        seekBar.setProgress(value)
    }
}
