/*
 * Builds the panel with four mode rows (beauty, skin, smooth, teeth) above a bottom bar that has
 * close and save buttons. A click on each row runs a separate action object that receives this
 * panel. Close runs ReloadBeautyAction and save runs VisibilityChangeCallback with true.
 * Collectors on the controller's scope redraw the panel when selectedSlider changes, and each of
 * the four level flows drives the collector for its own dot view. Detaching can be held back until
 * the controller reports idle.
 */
package beautify

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.StudioActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.BottomPanelBottomBar
import ai.photoeditor.retouch.enhance.photo.generator.widget.GradientTextView
import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import binding.BeautifySecondaryActionPanelBinding
import app.template.ClickBinder
import flow.FlowCollector as FlowObserver
import kotlinx.coroutines.launch
import logging.LogBuffer
import strings.StringDecoder
import ad.select.dialog.ViewFinder

@SuppressLint("ViewConstructor")
class BeautifySecondaryActionPanel(
    activity: StudioActivity,
    val viewModel: BeautifyMenuGroupController,
    val byDefSelect: Boolean,
) : ConstraintLayout(activity) {

    val binding: BeautifySecondaryActionPanelBinding
    val feedback: LogBuffer

    init {
        StringDecoder.decode("", "")
        LayoutInflater.from(activity).inflate(R.layout.layout_beautify_secondary_action_panel, this)
        // Every view is found by id, and a missing one throws NullPointerException naming that
        // resource. The ll_main_area check runs inside ll_beauty's also block, which only executes
        // once ll_beauty has been found. So when both are absent, the error names ll_beauty.
        binding = BeautifySecondaryActionPanelBinding(
            this,
            ViewFinder.find(R.id.bottom_bar, this) as BottomPanelBottomBar? ?: throw NullPointerException(StringDecoder.decode("", "") + resources.getResourceName(R.id.bottom_bar)),
            ViewFinder.find(R.id.dot_beauty, this) ?: throw NullPointerException(StringDecoder.decode("", "") + resources.getResourceName(R.id.dot_beauty)),
            ViewFinder.find(R.id.dot_skin, this) ?: throw NullPointerException(StringDecoder.decode("", "") + resources.getResourceName(R.id.dot_skin)),
            ViewFinder.find(R.id.dot_smooth, this) ?: throw NullPointerException(StringDecoder.decode("", "") + resources.getResourceName(R.id.dot_smooth)),
            ViewFinder.find(R.id.dot_teeth, this) ?: throw NullPointerException(StringDecoder.decode("", "") + resources.getResourceName(R.id.dot_teeth)),
            ViewFinder.find(R.id.iv_beauty, this) as AppCompatImageView? ?: throw NullPointerException(StringDecoder.decode("", "") + resources.getResourceName(R.id.iv_beauty)),
            ViewFinder.find(R.id.iv_skin, this) as AppCompatImageView? ?: throw NullPointerException(StringDecoder.decode("", "") + resources.getResourceName(R.id.iv_skin)),
            ViewFinder.find(R.id.iv_smooth, this) as AppCompatImageView? ?: throw NullPointerException(StringDecoder.decode("", "") + resources.getResourceName(R.id.iv_smooth)),
            ViewFinder.find(R.id.iv_teeth, this) as AppCompatImageView? ?: throw NullPointerException(StringDecoder.decode("", "") + resources.getResourceName(R.id.iv_teeth)),
            (ViewFinder.find(R.id.ll_beauty, this) as LinearLayout?)?.also {
                // ll_main_area must exist but is not kept in the binding
                ViewFinder.find(R.id.ll_main_area, this) as LinearLayout? ?: throw NullPointerException(StringDecoder.decode("", "") + resources.getResourceName(R.id.ll_main_area))
            } ?: throw NullPointerException(StringDecoder.decode("", "") + resources.getResourceName(R.id.ll_beauty)),
            ViewFinder.find(R.id.ll_skin, this) as LinearLayout? ?: throw NullPointerException(StringDecoder.decode("", "") + resources.getResourceName(R.id.ll_skin)),
            ViewFinder.find(R.id.ll_smooth, this) as LinearLayout? ?: throw NullPointerException(StringDecoder.decode("", "") + resources.getResourceName(R.id.ll_smooth)),
            ViewFinder.find(R.id.ll_teeth, this) as LinearLayout? ?: throw NullPointerException(StringDecoder.decode("", "") + resources.getResourceName(R.id.ll_teeth)),
            ViewFinder.find(R.id.tv_beauty, this) as GradientTextView? ?: throw NullPointerException(StringDecoder.decode("", "") + resources.getResourceName(R.id.tv_beauty)),
            ViewFinder.find(R.id.tv_skin, this) as GradientTextView? ?: throw NullPointerException(StringDecoder.decode("", "") + resources.getResourceName(R.id.tv_skin)),
            ViewFinder.find(R.id.tv_smooth, this) as GradientTextView? ?: throw NullPointerException(StringDecoder.decode("", "") + resources.getResourceName(R.id.tv_smooth)),
            ViewFinder.find(R.id.tv_teeth, this) as GradientTextView? ?: throw NullPointerException(StringDecoder.decode("", "") + resources.getResourceName(R.id.tv_teeth))
        )
        StringDecoder.decode("", "")

        feedback = LogBuffer(byDefSelect)
        // Width matches the parent (-1) and height wraps its content (-2).
        layoutParams = ViewGroup.LayoutParams(-1, -2)
        background = ResourcesCompat.getDrawable(resources, R.drawable.shape_room_bg, null)
        // Turning clipping off lets children such as the dot indicators draw past the panel's
        // bounds.
        clipChildren = false

        StringDecoder.decode("", "")
        // The beauty and skin rows bind an invoke reference on a new action object. The smooth and
        // teeth rows pass their action objects directly to bindClick.
        ClickBinder.bindClick(binding.llBeauty, SelectBeautyModeAction(this)::invoke)
        StringDecoder.decode("", "")
        ClickBinder.bindClick(binding.llSkin, SelectSkinModeAction(this)::invoke)
        StringDecoder.decode("", "")
        ClickBinder.bindClick(binding.llSmooth, SetModeDefaultAction(this))
        StringDecoder.decode("", "")
        ClickBinder.bindClick(binding.llTeeth, SetModeFallbackAction(this))

        binding.bottomBar.setTitle(2131951663)
        // Close and save each build a fresh action bound to this panel at click time, so nothing
        // is cached between clicks.
        binding.bottomBar.setOnCloseClickListener { ReloadBeautyAction(this)() }
        binding.bottomBar.setOnSaveClickListener { VisibilityChangeCallback(this)(true) }

        // These collectors run on the controller's viewModelScope, so they live as long as that
        // scope and not only while this view is attached.
        FlowObserver.collectIn(viewModel.selectedSlider, viewModel.viewModelScope(), SecondaryPanelStateCollector(this)::emit)
        // Each level flow feeds its own dot collector, which keeps that mode's dot in step with
        // its level.
        FlowObserver.collectIn(viewModel.beautyLevel, viewModel.viewModelScope(), DotBeautyVisibilityCollector(this)::emit)
        FlowObserver.collectIn(viewModel.skinLevel, viewModel.viewModelScope(), DotSkinVisibilityCollector(this)::emit)
        FlowObserver.collectIn(viewModel.smoothLevel, viewModel.viewModelScope(), DotSmoothVisibilityCollector(this)::emit)
        FlowObserver.collectIn(viewModel.teethLevel, viewModel.viewModelScope(), DotTeethVisibilityCollector(this)::emit)
    }

    /**
     * While the controller's isInView is true, the super call is deferred into a coroutine that
     * first suspends on awaitIdle. The framework's detach handling therefore happens only after
     * that wait and on the controller's scope. If the scope is cancelled before awaitIdle returns,
     * super.onDetachedFromWindow is never reached.
     */
    override fun onDetachedFromWindow() {
        if (viewModel.isInView) {
            viewModel.viewModelScope().launch {
                viewModel.awaitIdle()
                super.onDetachedFromWindow()
            }
        } else {
            // When the controller's isInView is false, detachment is handled at once, with no
            // wait.
            super.onDetachedFromWindow()
        }
    }
}
