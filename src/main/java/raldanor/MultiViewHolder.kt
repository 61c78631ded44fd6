/*
 * Serves three row kinds from one holder class: a settings group title (type 0), a selectable FAQ
 * tag (type 1) and a welcome page gradient title (type 2). The ViewGroup constructor inflates the
 * matching layout and wraps it in its binding, and rootOf picks that binding's root as itemView.
 * The binding-specific constructors fix viewType directly. bind uses viewType to choose its casts,
 * so the item passed in must be the kind that matches, or a cast throws.
 */
package raldanor

import ai.photoeditor.retouch.enhance.photo.generator.R
import app.adapter.BindingViewHolder
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import app.AppContext
import androidx.viewbinding.ViewBinding as ItemBinding
import android.view.LayoutInflater
import font.Fonts
import gradient.GradientTextHelper
import app.onboarding.FaqItem
import strings.StringDecoder
import ui.SettingGroupTitleBinding
import ui.StatefulTagBinding
import ui.WelcomePageTextBinding
import ad.select.dialog.ViewFinder
import welcome.WelcomeText

class MultiViewHolder private constructor(var viewType: Int,
                                          val binding: ItemBinding) : BindingViewHolder<Any>(rootOf(binding)) {

    companion object {

        /**
         * Each binding exposes its root under a different field. Any binding that is neither a
         * title nor a tag binding is treated as a WelcomePageTextBinding, so a fourth binding kind
         * would fail this cast.
         */
        private fun rootOf(binding: ItemBinding): View = when (binding) {
            is SettingGroupTitleBinding -> binding.titleView
            is StatefulTagBinding -> binding.container as FrameLayout
            else -> (binding as WelcomePageTextBinding).container
        }

        /**
         * Inflates with attachToRoot false so the list attaches the row itself, then looks up each
         * child view. A missing child raises NullPointerException, and the message ends with that
         * id's resource name.
         */
        private fun inflate(parent: ViewGroup, viewType: Int): ItemBinding {
            when (viewType) {
                1 -> {
                    val v = LayoutInflater.from(parent.context).inflate(R.layout.item_stateful_tag, parent, false)
                    val tvTag = ViewFinder.find(R.id.tv_tag, v) as AppCompatTextView?
                        ?: throw NullPointerException(StringDecoder.decode("", "") + v.resources.getResourceName(R.id.tv_tag))
                    // The tag layout holds a second text view, which bind fills with the same
                    // title as the visible tag.
                    val tvTagShadow = ViewFinder.find(R.id.tv_tag_measure, v) as AppCompatTextView?
                        ?: throw NullPointerException(StringDecoder.decode("", "") + v.resources.getResourceName(R.id.tv_tag_measure))
                    return StatefulTagBinding(v as FrameLayout, tvTag, tvTagShadow, 1)
                }
                2 -> {
                    val v = LayoutInflater.from(parent.context).inflate(R.layout.item_welcome_page_text, parent, false)
                    val tvTitle = ViewFinder.find(R.id.tv_title, v) as AppCompatTextView?
                        ?: throw NullPointerException(StringDecoder.decode("", "") + v.resources.getResourceName(R.id.tv_title))
                    return WelcomePageTextBinding(v as FrameLayout, tvTitle, 0)
                }
                else -> {
                    // Every type other than 1 and 2 lands here, matching the constructor's
                    // fallback to type 0; the layout root is itself the title text view.
                    val v = LayoutInflater.from(parent.context).inflate(R.layout.layout_setting_group_title, parent, false) ?: throw NullPointerException(StringDecoder.decode("", ""))
                    return SettingGroupTitleBinding(v as AppCompatTextView)
                }
            }
        }
    }

    @Suppress("SetTextI18n")
    override fun bind(position: Int, item: Any) {
        // Branches on the viewType fixed at construction, not on the item's class.
        when (viewType) {
            0 -> {
                // A null String clears the title text.
                item as String?
                (itemView as AppCompatTextView).text = item
            }
            1 -> {
                item as FaqItem
                binding as StatefulTagBinding
                val tvTag = binding.tvTag as AppCompatTextView
                tvTag.text = item.title
                (binding.tvTagMeasure as AppCompatTextView).text = item.title
                // Selection and typeface read the holder's item property rather than the
                // parameter, so that property must already hold a FaqItem. Selected tags use
                // Fonts.selected and all others use Fonts.regular.
                tvTag.isSelected = (this.item as FaqItem).selected
                tvTag.typeface = if ((this.item as FaqItem).selected) Fonts.selected else Fonts.regular
            }
            else -> {
                item as WelcomeText
                binding as WelcomePageTextBinding
                // The line limit is taken from the item's tvSlogan value. The title is then drawn
                // with a three-color gradient whose colors are resolved from the app context on
                // each bind.
                binding.tvTitle.maxLines = item.tvSlogan
                GradientTextHelper.setGradientText(binding.tvTitle, item.title,
                    intArrayOf(
                        AppContext.context.getColor(R.color.color_c3e7ff),
                        AppContext.context.getColor(R.color.color_a5c3ff),
                        AppContext.context.getColor(R.color.color_f2b8ff)))
            }
        }
    }

    /**
     * Each binding-specific constructor pins the matching view type, so viewType always agrees
     * with the binding's class.
     */
    constructor(binding: SettingGroupTitleBinding) : this(0, binding)

    constructor(binding: StatefulTagBinding) : this(1, binding)

    constructor(binding: WelcomePageTextBinding) : this(2, binding)

    // Any view type other than 1 or 2 falls back to the setting group title layout (type 0)
    constructor(parent: ViewGroup, viewType: Int) : this(if (viewType == 1 || viewType == 2) viewType else 0, inflate(parent, viewType))
}
