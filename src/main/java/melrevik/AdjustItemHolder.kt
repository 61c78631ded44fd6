/*
 * Inflates and binds one row of the adjustment tool list. The icon, gradient label, dot and row
 * background follow an AdjustItem's selected and dotVisible flags, and tapping the row passes the
 * bound item to onItemClick. The child views are looked up once when the holder is built, so bind
 * only updates their state.
 */
package melrevik

import ai.photoeditor.retouch.enhance.photo.generator.R
import ai.photoeditor.retouch.enhance.photo.generator.widget.GradientTextView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import strings.StringDecoder
import ad.select.dialog.ViewFinder as ViewBindingUtils
import app.ui.binding.ItemAdjustFuncBinding
import app.adapter.BindingViewHolder

class AdjustItemHolder(
    parent: ViewGroup,
    private val onItemClick: (AdjustItem) -> Unit,
) : BindingViewHolder<AdjustItem>(
    LayoutInflater.from(parent.context).inflate(R.layout.item_adjust_func, parent, false),
) {
    // Binds the child views of the inflated layout, failing with the name of the first missing one.
    private val binding = run {
        val view = itemView
        // missingId is moved forward before each lookup, so it names the view that was not found;
        // if tv_name is absent, it stays at tv_name.
        var missingId = R.id.iv_icon
        val ivIcon = ViewBindingUtils.findChildViewById(R.id.iv_icon, view) as AppCompatImageView?
        if (ivIcon != null) {
            missingId = R.id.tv_name
            val tvName = ViewBindingUtils.findChildViewById(R.id.tv_name, view) as GradientTextView?
            if (tvName != null) {
                missingId = R.id.view_dot
                val viewDot = ViewBindingUtils.findChildViewById<View>(R.id.view_dot, view)
                if (viewDot != null) {
                    return@run ItemAdjustFuncBinding(view as LinearLayout, ivIcon, tvName, viewDot, 0)
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        // The message carries the full resource name of the missing view.
        throw NullPointerException(StringDecoder.decode("", "") + resourceName)
    }

    init {
        binding.rootView.setOnClickListener {
            // The listener is attached only once and reads item when the tap happens, so it sees
            // the most recently bound entry.
            onItemClick(item!!)
        }
    }

    override fun bind(position: Int, item: Any) {
        item as AdjustItem
        binding.tvName.text = item.title
        binding.tvName.isSelected = item.selected
        binding.ivIcon.setImageResource(item.iconRes)
        binding.ivIcon.isSelected = item.selected
        // INVISIBLE rather than GONE keeps the dot's layout space while it is hidden.
        binding.viewDot.visibility = if (item.dotVisible) View.VISIBLE else View.INVISIBLE
        binding.viewDot.setBackgroundResource(if (item.selected) R.drawable.bg_adjust_dot else R.drawable.bg_adjust_dot_inactive)
        // Selection also switches the dot between its active and inactive backgrounds, and the row
        // between a selected drawable and a plain color.
        binding.rootView.setBackgroundResource(if (item.selected) R.drawable.bg_adjust_selected else R.color.color_151821)
    }

    companion object {
        const val DEFAULT_PADDING = 0
    }
}
