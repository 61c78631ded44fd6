/*
 * Shows a remind icon and a text label whose text comes from a `RemindConfig`. The icon gets a
 * click listener at construction. Once the view is attached, it collects `Flows.configFlow` into
 * `config` and asks `Flows` to refresh. The label is rebuilt only by `refreshText`, which both the
 * `config` setter and `setShowCredits` call. Both inputs must therefore go through those setters
 * for the text to change.
 */
package ai.photoeditor.retouch.enhance.photo.generator.credits

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.widget.GradientTextView
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import checks.EncodedStringHelper
import view.ViewClicks
import config.RemindConfig
import databinding.IapRemindCreditsBinding
import flows.Flows
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import listeners.ContextClickListener
import strings.StringDecoder
import ad.select.dialog.ViewFinder

class IapRemindCreditsView(
    context: Context,
    attrs: AttributeSet?,
) : ConstraintLayout(context, attrs, 0) {

    private val binding: IapRemindCreditsBinding

    init {
        EncodedStringHelper.checkParameters("", "", context, "", "")
        LayoutInflater.from(context)
            .inflate(R.layout.layout_iap_remind_credits, this)
        // The children are checked in order, and `id` always holds the one being looked up, so a
        // missing child's resource name goes into the exception. `iv_credits_icon` must exist but
        // is not kept in the binding.
        binding = run {
            var id = R.id.iv_credits_icon
            if (ViewFinder.findChildViewById<AppCompatImageView>(R.id.iv_credits_icon, this) != null) {
                id = R.id.iv_remind_icon
                val ivRemindIcon = ViewFinder.findChildViewById<AppCompatImageView>(R.id.iv_remind_icon, this)
                if (ivRemindIcon != null) {
                    id = R.id.tv_credits_count
                    val tvCreditsCount = ViewFinder.findChildViewById<GradientTextView>(R.id.tv_credits_count, this)
                    if (tvCreditsCount != null) {
                        return@run IapRemindCreditsBinding(this, ivRemindIcon, tvCreditsCount)
                    }
                }
            }
            val resourceName = resources.getResourceName(id)
            throw NullPointerException(StringDecoder.decode("", "") + resourceName)
        }
        // A tap on the remind icon is handled by a `ContextClickListener` built with this view's
        // context.
        ViewClicks.setClickListener(binding.ivRemindIcon, ContextClickListener(context, 15))

        // A `TextView` must be selected for marquee scrolling to run when its layout asks for
        // marquee ellipsizing.
        binding.tvCreditsCount.isSelected = true
    }

    /**
     * Holds the config collector so that a reattach while it is still running does not start a
     * second one. It is null when no lifecycle owner was found.
     */
    private var collectJob: Job? = null
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (collectJob?.isActive == true) {
            return
        }
        // The collector runs in the view tree's lifecycle scope, so it ends with that owner.
        // Without an owner, nothing is collected and `collectJob` stays null.
        collectJob = findViewTreeLifecycleOwner()
            ?.lifecycleScope
            ?.launch {
                Flows.configFlow.collect {
                    config = it
                }
            }
        // Unlike the collector, this refresh is launched on every attach.
        findViewTreeLifecycleOwner()
            ?.lifecycleScope
            ?.launch {
                Flows.refresh()
            }
    }

    /**
     * Starts from the flow's current value. A property initializer does not call the setter, so
     * the label keeps its inflated text until the first assignment or `setShowCredits` call.
     */
    var config: RemindConfig = Flows.configFlow.value
        set(value) {
            field = value
            refreshText()
        }

    private var showCredits = false
    fun setShowCredits(showCredits: Boolean) {
        this.showCredits = showCredits
        refreshText()
    }

    /**
     * Picks one of two format strings by `showCredits` and fills it with the matching count as
     * text. For example, with `showCredits` true and `creditsCount` 5, the credits string is
     * formatted with "5".
     */
    private fun refreshText() {
        val string = if (showCredits) {
            context.getString(
                2131886423,
                config.creditsCount.toString(),
            )
        } else {
            context.getString(
                2131886424,
                config.remindCount.toString(),
            )
        }
        binding.tvCreditsCount.text = string
    }
}
