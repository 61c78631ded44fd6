/*
 * Holds the first welcome page, a guide animation view with a start button and title, and reports
 * which stage the page reached through the onPageChange callback its creator supplies. Building
 * the holder inflates the page and looks up every child by id to assemble the binding. Start
 * button taps report stage 1 and start the guide, or report stage 2 once the guide is at its step
 * stage. The animation listener and resetToStart swap the button and title text between the
 * finished and starting states.
 */
package welcome

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.ui.welcome.welcomeanim.WelcomeChangeToGuideView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import app.adapter.BindingViewHolder
import app.template.ClickBinder
import app.ui.SpanUtils
import app.ui.binding.WelcomeAnimBinding
import core.StringDecoder
import guide.AnimListener
import views.ViewLookup

/**
 * onPageChange receives 0 after a reset, 1 when the guide starts and 2 when the user continues
 * from the step stage.
 */
class WelcomeAnimHolder(
    parent: ViewGroup,
    val onPageChange: (Int) -> Unit,
) : BindingViewHolder<WelcomeAnimItem>(
        LayoutInflater.from(
            parent.context,
        ).inflate(
            R.layout.item_welcome_full_native_anim_page,
            parent,
            false,
        ),
    ) {
    val binding: WelcomeAnimBinding

    // While set, taps on the start button are ignored
    var animDone: Boolean = false

    init {
        val v = itemView
        // Each lookup throws a NullPointerException naming the missing resource, so a layout
        // lacking any of these ids fails when the holder is created rather than later.
        val animView =
            ViewLookup.findChildViewById(R.id.anim_view, v) as WelcomeChangeToGuideView?
                ?: throw NullPointerException(
                    StringDecoder.decode("", "") + v.resources.getResourceName(R.id.anim_view),
                )

        // Arguments follow the binding constructor's order: root layout, animation view, barrier,
        // start text, title, the two bottom views and the banner view.
        binding =
            WelcomeAnimBinding(
                v as ConstraintLayout,
                animView,
                ViewLookup.findChildViewById(
                    R.id.barrier_bottom_color_top,
                    v,
                ) as Barrier? ?: throw NullPointerException(
                    StringDecoder.decode("", "") + v.resources.getResourceName(R.id.barrier_bottom_color_top),
                ),
                ViewLookup.findChildViewById(
                    R.id.tv_start,
                    v,
                ) as AppCompatTextView? ?: throw NullPointerException(
                    StringDecoder.decode("", "") + v.resources.getResourceName(R.id.tv_start),
                ),
                ViewLookup.findChildViewById(
                    R.id.tv_title,
                    v,
                ) as AppCompatTextView? ?: throw NullPointerException(
                    StringDecoder.decode("", "") + v.resources.getResourceName(R.id.tv_title),
                ),
                ViewLookup.findChildViewById<View>(
                    R.id.v_bottom_color,
                    v,
                ) ?: throw NullPointerException(
                    StringDecoder.decode("", "") + v.resources.getResourceName(R.id.v_bottom_color),
                ),
                ViewLookup.findChildViewById<View>(
                    R.id.v_bottom_top,
                    v,
                ) ?: throw NullPointerException(
                    StringDecoder.decode("", "") + v.resources.getResourceName(R.id.v_bottom_top),
                ),
                ViewLookup.findChildViewById<View>(
                    R.id.vp_banner_bottom,
                    v,
                ) ?: throw NullPointerException(
                    StringDecoder.decode("", "") + v.resources.getResourceName(R.id.vp_banner_bottom),
                ),
            )

        ClickBinder.bindClick(binding.tvStart) {
            if (animDone) {
                return@bindClick
            }
            // stepGuide tells whether the guide has already passed its intro; a tap then asks the
            // factory to leave the page with 2, while an earlier tap reports 1 and starts the
            // guide.
            if (animView.stepGuide) {
                onPageChange(2)
            } else {
                onPageChange(1)
                animView.startGuide()
            }
        }
        animView.setListener(
            object : AnimListener {
                override fun onAnimFinished() {
                    animDone = false
                    // When the animation ends, the button gets resource text run through SpanUtils
                    // and the title another resource string.
                    val string = context.getString(2131952450)
                    SpanUtils.setTextWithSpans(binding.tvStart, string)
                    binding.tvTitle.setText(2131951647)
                }
            },
        )
    }

    override fun bind(
        position: Int,
        item: WelcomeAnimItem,
    ) {
        // Every bind rewinds the page, so a rebound or recycled holder always opens in its
        // starting state.
        resetToStart()
    }

    /**
     * Shared with the back handler: marks the view not started, rewinds its animation, restores
     * the starting texts and reports stage 0 so the indicator returns to slot 0.
     */
    fun resetToStart() {
        val animView = binding.animView as WelcomeChangeToGuideView
        animView.started = false
        animView.resetAnim()

        val string = context.getString(2131952211, context.getString(2131951670))
        val builder = StringBuilder(string).append(StringDecoder.decode("", ""))
        binding.tvStart.text = builder.toString()
        binding.tvTitle.setText(2131951760)

        onPageChange(0)
    }
}
