/*
 * A selectable status chip: when deselected it shows a progress spinner and the normal label, and
 * when selected it shows an icon and the select label. It animates the label container's width to
 * fit whichever label is shown. The child views are bound once at construction, which throws if
 * any of them is missing. Label texts come from string resources passed to setTexts and are
 * applied again on every selection change.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ad.full

import ad.select.dialog.ViewFinder
import ai.photoeditor.retouch.enhance.photo.generator.R
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.TipPhotoPanelBinding
import strings.StringDecoder

class LaunchFullAdLoadingItem(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs, 0) {
    private val binding: TipPhotoPanelBinding
    /**
     * Kept so that a later selection change can cancel an animation that is still running.
     */
    private var sizeAnimator: ValueAnimator? = null
    /**
     * Both texts stay null until setTexts is called, and updateText does nothing while either one
     * is null.
     */
    private var selectText: Int? = null
    private var normalText: Int? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.item_launch_full_ad_loading, this, false)
        addView(view)
        // Look up every required child view; a missing one is reported by its resource name
        binding = run {
            // missingId is advanced before each lookup, so a null result names that child; for
            // example, if fl_state and iv_state are found but ll_state is not, the message ends
            // with ll_state's resource name.
            var missingId = R.id.fl_state
            val flState = ViewFinder.findChildView(R.id.fl_state, view) as FrameLayout?
            if (flState != null) {
                missingId = R.id.iv_state
                val ivState = ViewFinder.findChildView(R.id.iv_state, view) as AppCompatImageView?
                if (ivState != null) {
                    missingId = R.id.ll_state
                    val llState = ViewFinder.findChildView(R.id.ll_state, view) as FrameLayout?
                    if (llState != null) {
                        missingId = R.id.pg_loading
                        val pgLoading = ViewFinder.findChildView(R.id.pg_loading, view) as ProgressBar?
                        if (pgLoading != null) {
                            missingId = R.id.tv_state_normal
                            val tvStateNormal = ViewFinder.findChildView(R.id.tv_state_normal, view) as AppCompatTextView?
                            if (tvStateNormal != null) {
                                missingId = R.id.tv_state_select
                                val tvStateSelect = ViewFinder.findChildView(R.id.tv_state_select, view) as AppCompatTextView?
                                if (tvStateSelect != null) {
                                    return@run TipPhotoPanelBinding(
                                        view as ConstraintLayout,
                                        flState,
                                        ivState,
                                        llState,
                                        pgLoading,
                                        tvStateNormal,
                                        tvStateSelect
                                    )
                                }
                            }
                        }
                    }
                }
            }
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException(StringDecoder.decode("", "") + resourceName)
        }
    }

    override fun dispatchSetSelected(selected: Boolean) {
        super.dispatchSetSelected(selected)

        val selectTv = binding.tvStateSelect
        val normalTv = binding.tvStateNormal
        selectTv.visibility = if (selected) VISIBLE else GONE
        normalTv.visibility = if (selected) GONE else VISIBLE

        // Animate the label container to the width of the label now shown
        val measureTv = if (selected) selectTv else normalTv
        // UNSPECIFIED specs give the label's natural width, whatever width the container has at
        // the moment.
        measureTv.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
        // Cancelling first stops an older animation from writing widths after the new one has
        // started.
        sizeAnimator?.cancel()
        // Animates from the container's current width to the label's width, for example 120 px to
        // 80 px over 200 ms, and sets the width on each frame; before the first layout the current
        // width is 0, so the animation grows from zero.
        sizeAnimator = ValueAnimator.ofInt(binding.llState.width, measureTv.measuredWidth).apply {
            addUpdateListener { updateTextViewSize(it) }
            duration = 200
        }.also {
            it.start()
        }

        binding.ivState.visibility = if (selected) VISIBLE else GONE
        binding.pgLoading.visibility = if (selected) GONE else VISIBLE
        // Applies the stored resources to both labels again; if setTexts was never called, the
        // labels keep whatever the layout gave them.
        updateText()
    }

    private fun updateTextViewSize(newFrameSize: ValueAnimator) {
        updateViewParams(newFrameSize.animatedValue as Int)
    }

    /**
     * Reassigning the same params object makes the view request a new layout; changing the width
     * field alone would not be applied on screen.
     */
    private fun updateViewParams(newWidth: Int) {
        binding.llState.layoutParams.apply {
            width = newWidth
            binding.llState.layoutParams = this
        }
    }

    /**
     * Stores both resources and applies them at once; they are applied again on each later
     * selection change.
     */
    fun setTexts(@StringRes normalText: Int, @StringRes selectText: Int) {
        this.selectText = selectText
        this.normalText = normalText
        updateText()
    }

    fun updateText() {
        if (selectText != null && normalText != null) {
            binding.tvStateSelect.setText(selectText!!)
            binding.tvStateNormal.setText(normalText!!)
        }
    }

    companion object {
        const val INITIAL_STATE: Int = 0
    }
}
