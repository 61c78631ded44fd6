/*
 * Builds the eraser's secondary action panel: a strip of three tool tabs (indexes 0, 1 and 2,
 * bound to the brush, lasso and restore layouts), a size seek bar and a bottom bar with close and
 * save. The panel only forwards user input: tab clicks call viewModel.selectTab, and close and
 * save call discardPanels and applyPanels. It never changes its own selection. Instead, collectors
 * started in init re-render the views whenever the controller's eraserState or restoreEnabled flow
 * emits, so the controller owns all state. The binding is created during construction, before the
 * init block starts those collectors, and onPanelShown is called later by the host to mark the
 * panel as shown and log an event.
 */
package app.eraser2

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.StudioActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.BottomPanelBottomBar
import ai.photoeditor.retouch.enhance.photo.generator.widget.GradientTextView
import ai.photoeditor.retouch.enhance.photo.generator.widget.seekbar.CustomGradientSeekBar
import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import strings.StringDecoder
import app.AppContext
import ktx.collectIn as launchAndCollectIn
import iap.IapStateHolder
import app.template.onClick as setOnSingleClick
import app.ui.binding.EraserSecondaryActionPanelBinding
import ad.select.dialog.ViewFinder as ViewLookup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

@SuppressLint("ViewConstructor")
class EraserSecondaryActionPanel(
    activity: StudioActivity,
    val viewModel: EraserMenuGroupController,
) : ConstraintLayout(activity) {
    /**
     * Property initializers and init blocks run in textual order, so binding is assigned before
     * the init collectors below dereference it. Inflation attaches the layout to this panel as its
     * root.
     */
    internal val binding = inflateBinding(activity)
        .apply {
            // Full width, fixed height taken from the dp_240 dimension.
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                resources.getDimensionPixelSize(R.dimen.dp_240),
            )
            background = ResourcesCompat.getDrawable(resources, R.drawable.bg_edit_func, null)
            // Lets child views draw outside their own bounds instead of being clipped.
            clipChildren = false
            bottomBar.setTitle(2131951893)
            // Close throws away the panel's edits, and save applies them with an empty completion
            // callback.
            bottomBar.setOnCloseClickListener { viewModel.discardPanels() }
            bottomBar.setOnSaveClickListener { viewModel.applyPanels({}) }
            // Each click only requests a tab by index; the highlight is updated later, when
            // eraserState emits the new tab.
            brushLayout.setOnSingleClick { viewModel.selectTab(0, true) }
            lassoLayout.setOnSingleClick { viewModel.selectTab(1, true) }
            restoreLayout.setOnSingleClick { viewModel.selectTab(2, true) }

            // Starting state is gradient mode 1, progress 30 and the dot hidden. The dot size and
            // colour set below stay invisible until tab 2 turns the dot on and repaints it in a
            // different colour.
            seekBar.setGradientMode(1)
            seekBar.progress = 30
            seekBar.setNeedShowDot(false)
            val context = AppContext.context
            val dotSize = context.resources.getDimensionPixelSize(R.dimen.dp_3)
            val dotColor = context.resources.getColor(R.color.color_151821, null)
            seekBar.dotSize = dotSize
            seekBar.dotColor = dotColor
            // Both listeners receive this panel rather than the binding, so they can reach the
            // panel and its controller.
            seekBar.setOnSeekBarChangeListener(SeekBarListener(this@EraserSecondaryActionPanel))

            bottomBar.setOnBottomBarListener(BottomBarCallback(this@EraserSecondaryActionPanel))
        }

    private var ready = false

    init {
        // Renders each emitted tab by selecting exactly one layout, icon and text triple and
        // clearing the other two. The size label is disabled only for tab 1, and the seek bar dot
        // shows only for tab 2. Any index other than 0, 1 or 2 leaves every view as it was.
        viewModel.eraserState.launchAndCollectIn(viewModel.scope) { tab ->
            when (tab.tab) {
                0 -> {
                    binding.brushLayout.isSelected = true
                    binding.lassoLayout.isSelected = false
                    binding.restoreLayout.isSelected = false
                    binding.brushIcon.isSelected = true
                    binding.lassoIcon.isSelected = false
                    binding.restoreIcon.isSelected = false
                    binding.brushText.isSelected = true
                    binding.lassoText.isSelected = false
                    binding.restoreText.isSelected = false
                    binding.seekBar.setNeedShowDot(false)
                    binding.sizeText.isEnabled = true
                }
                1 -> {
                    binding.brushLayout.isSelected = false
                    binding.lassoLayout.isSelected = true
                    binding.restoreLayout.isSelected = false
                    binding.brushIcon.isSelected = false
                    binding.lassoIcon.isSelected = true
                    binding.restoreIcon.isSelected = false
                    binding.brushText.isSelected = false
                    binding.lassoText.isSelected = true
                    binding.restoreText.isSelected = false
                    binding.seekBar.setNeedShowDot(false)
                    // Tab 1 disables the size label, although the seek bar itself stays usable.
                    binding.sizeText.isEnabled = false
                }
                2 -> {
                    binding.brushLayout.isSelected = false
                    binding.lassoLayout.isSelected = false
                    binding.restoreLayout.isSelected = true
                    binding.brushIcon.isSelected = false
                    binding.lassoIcon.isSelected = false
                    binding.restoreIcon.isSelected = true
                    binding.brushText.isSelected = false
                    binding.lassoText.isSelected = false
                    binding.restoreText.isSelected = true
                    // Tab 2 turns the dot on and re-applies its size with color_4b5160, replacing
                    // the color_151821 set during construction.
                    val context = AppContext.context
                    val dotSize = context.resources.getDimensionPixelSize(R.dimen.dp_3)
                    val dotColor = context.resources.getColor(R.color.color_4b5160, null)
                    binding.seekBar.setNeedShowDot(true)
                    binding.seekBar.dotSize = dotSize
                    binding.seekBar.dotColor = dotColor
                    binding.sizeText.isEnabled = true
                }
            }
        }

        // Every restoreEnabled emission re-styles the restore tab and may move the selection away
        // from it; see setCanRestore.
        viewModel.restoreEnabled.launchAndCollectIn(viewModel.scope) { setCanRestore(it) }
        viewModel.scope.launch { }
        // Subscription state changes are handled by a continuation object that holds this panel.
        IapStateHolder.iapState.launchAndCollectIn(viewModel.scope, EraserRefreshSubscriptionContinuation(this))
    }

    /**
     * Marks the panel as shown both locally and on the controller's panelShown flow, then logs an
     * event tagged with the controller's eventFlag.
     */
    fun onPanelShown() {
        ready = true
        viewModel.panelShown.value = true

        viewModel.scope.launch(Dispatchers.IO) { }

        viewModel.logTracker.sendEvent(StringDecoder.decode("", ""), viewModel.eventFlag)
    }

    /**
     * Passes the value straight to the bottom bar, including null.
     */
    fun setTrialNumber(num: Int?) {
        binding.bottomBar.setTrialNumber(num)
    }

    /**
     * Switches the bottom bar's confirm controls between two looks. The enabled look is the
     * primary button background with dark text and a white tint on the save label. The disabled
     * look is the eraser-done-disabled background with grey text and tint.
     */
    private fun setCanConfirm(canConfirm: Boolean) {
        if (canConfirm) {
            binding.bottomBar.binding.confirmLabel.setBackgroundResource(R.drawable.bg_primary_button)
            binding.bottomBar.binding.confirmText.setTextColor(resources.getColor(R.color.color_0e1015, null))
            binding.bottomBar.binding.confirmSaveLabel.backgroundTintList = ColorStateList.valueOf(Color.WHITE)
            binding.bottomBar.binding.confirmSaveLabel.setTextColor(resources.getColor(R.color.color_0e1015, null))
        } else {
            binding.bottomBar.binding.confirmLabel.setBackgroundResource(R.drawable.bg_eraser_done_disabled)
            binding.bottomBar.binding.confirmText.setTextColor(resources.getColor(R.color.color_4b5160, null))
            binding.bottomBar.binding.confirmSaveLabel.backgroundTintList = ColorStateList.valueOf(resources.getColor(R.color.color_4b5160, null))
            binding.bottomBar.binding.confirmSaveLabel.setTextColor(resources.getColor(R.color.color_1f2330, null))
        }
    }

    /**
     * Enables or disables the restore tab and swaps its icon and text colour to match.
     */
    private fun setCanRestore(canRestore: Boolean) {
        binding.restoreLayout.isEnabled = canRestore
        binding.restoreIcon.setImageResource(if (canRestore) R.drawable.ic_restore else R.drawable.ic_restore_disabled)
        binding.restoreText.setTextColor(
            if (canRestore) ResourcesCompat.getColor(resources, R.color.l3_auxiliary, null)
            else ResourcesCompat.getColor(resources, R.color.color_4b5160, null),
        )
        // Suspends until eraserState has a value, then reads only the current tab. For example, if
        // restoreEnabled emits false while tab 2 is selected, the selection falls back to tab 0
        // with flag false. If tab 0 or 1 is selected, or restore stays enabled, nothing changes.
        viewModel.scope.launch {
            val tab = viewModel.eraserState.first().tab
            if (!canRestore && tab == 2) viewModel.selectTab(0, false)
        }
    }

    // Inflates the panel layout into this view and binds every required child, failing on a missing one.
    private fun inflateBinding(activity: StudioActivity): EraserSecondaryActionPanelBinding {
        // The two-argument inflate with a non-null root attaches the inflated views to this panel.
        // That lets the lookups below search this panel's own children.
        LayoutInflater.from(activity).inflate(R.layout.layout_eraser_secondary_action_panel, this)
        val bottomBar = ViewLookup.findChildViewById(R.id.bottom_bar, this) as BottomPanelBottomBar?
            ?: throw missingViewException(R.id.bottom_bar)
        val brushFrame = ViewLookup.findChildViewById(R.id.fl_brush, this) as FrameLayout?
            ?: throw missingViewException(R.id.fl_brush)
        val lassoFrame = ViewLookup.findChildViewById(R.id.fl_lasso, this) as FrameLayout?
            ?: throw missingViewException(R.id.fl_lasso)
        val restoreFrame = ViewLookup.findChildViewById(R.id.fl_restore, this) as FrameLayout?
            ?: throw missingViewException(R.id.fl_restore)
        val brushIcon = ViewLookup.findChildViewById(R.id.iv_brush, this) as AppCompatImageView?
            ?: throw missingViewException(R.id.iv_brush)
        val lassoIcon = ViewLookup.findChildViewById(R.id.iv_lasso, this) as AppCompatImageView?
            ?: throw missingViewException(R.id.iv_lasso)
        val restoreIcon = ViewLookup.findChildViewById(R.id.iv_restore, this) as AppCompatImageView?
            ?: throw missingViewException(R.id.iv_restore)
        val brushLayout = ViewLookup.findChildViewById(R.id.ll_brush, this) as LinearLayout?
            ?: throw missingViewException(R.id.ll_brush)
        // ll_functions must exist, but it is only checked and is not kept in the binding.
        if ((ViewLookup.findChildViewById(R.id.ll_functions, this) as LinearLayout?) == null) {
            throw missingViewException(R.id.ll_functions)
        }
        val lassoLayout = ViewLookup.findChildViewById(R.id.ll_lasso, this) as LinearLayout?
            ?: throw missingViewException(R.id.ll_lasso)
        val restoreLayout = ViewLookup.findChildViewById(R.id.ll_restore, this) as LinearLayout?
            ?: throw missingViewException(R.id.ll_restore)
        // Same presence-only check for ll_sliders.
        if ((ViewLookup.findChildViewById(R.id.ll_sliders, this) as LinearLayout?) == null) {
            throw missingViewException(R.id.ll_sliders)
        }
        val seekBar = ViewLookup.findChildViewById(R.id.seek_bar, this) as CustomGradientSeekBar?
            ?: throw missingViewException(R.id.seek_bar)
        val brushText = ViewLookup.findChildViewById(R.id.tv_brush, this) as GradientTextView?
            ?: throw missingViewException(R.id.tv_brush)
        val lassoText = ViewLookup.findChildViewById(R.id.tv_lasso, this) as GradientTextView?
            ?: throw missingViewException(R.id.tv_lasso)
        val restoreText = ViewLookup.findChildViewById(R.id.tv_restore, this) as GradientTextView?
            ?: throw missingViewException(R.id.tv_restore)
        val sizeText = ViewLookup.findChildViewById(R.id.tv_size, this) as AppCompatTextView?
            ?: throw missingViewException(R.id.tv_size)
        // Arguments are positional, so their order must match the binding constructor's parameter
        // order.
        return EraserSecondaryActionPanelBinding(
            this, bottomBar, brushFrame, lassoFrame, restoreFrame, brushIcon, lassoIcon, restoreIcon,
            brushLayout, lassoLayout, restoreLayout, seekBar, brushText, lassoText, restoreText, sizeText,
        )
    }

    /**
     * Builds the exception message from a decoded prefix plus the full resource name of the
     * missing id. getResourceName throws Resources.NotFoundException if the id itself is unknown.
     */
    private fun missingViewException(id: Int): NullPointerException {
        val resourceName = resources.getResourceName(id)
        return NullPointerException(StringDecoder.decode("", "") + resourceName)
    }
}
