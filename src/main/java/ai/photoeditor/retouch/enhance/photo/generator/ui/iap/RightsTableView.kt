/*
 * A table comparing basic and pro rights, with one RecyclerView row per right. Init inflates the
 * table and requires seven children, which it wraps in a binding. It then creates the adapter
 * through a factory, registers layout listeners and draws a rounded box background. Each row
 * holder, when created, sizes its two state icons to the current widths of the basic and pro title
 * cells. It also applies a tint if tintEnabled is set, so both the title widths and tintEnabled
 * must be settled before rows are created.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.iap

import adapter.BaseAdapter
import recycler.LazyRecyclerAdapter
import ai.photoeditor.retouch.enhance.photo.generator.R
import android.content.Context
import android.graphics.Color
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import binders.RightItemBinding
import binders.RightsTableBinding
import callbacks.RightsLayoutListener
import com.google.android.material.button.MaterialButton
import drawables.RoundedDrawable
import factories.RightsAdapterFactory
import inflaters.LayoutInflaters
import rights.ButtonLayoutListener
import rights.RightItem
import strings.StringDecoder
import util.ViewUtils
import ad.select.dialog.ViewFinder

class RightsTableView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs, 0) {
    /**
     * This holds the seven required children, and row holders read the title cell widths from it.
     */
    internal val binding: RightsTableBinding

    /**
     * This is read only in a row holder's init, so it affects only holders created after it is
     * set.
     */
    var tintEnabled = false

    val rightAdapter: LazyRecyclerAdapter<RightItem>

    /**
     * The safe cast yields null instead of throwing when the adapter's items are not a
     * MutableList.
     */
    val rights: List<RightItem>?
        get() = rightAdapter.items as? MutableList<RightItem>

    /**
     * As an inner class it reads the outer table's binding and tintEnabled while it is
     * constructed.
     */
    inner class RightViewHolder(parent: ViewGroup) :
        BaseAdapter<RightItem>(
            LayoutInflaters.fromParent("", "", parent)
                .inflate(R.layout.item_fifty_percent_discount_iap_rights, parent, false)
        ) {
        private val binding: RightItemBinding

        // Binding only swaps the icon and text, because widths and tint are fixed once per holder
        // at creation.
        override fun bind(position: Int, data: RightItem) {
            val item = data as RightItem
            binding.ivRightIcon.setImageResource(item.iconRes)
            binding.tvRight.text = item.text
        }

        init {
            // Every required row child throws a NullPointerException naming its resource if it is
            // missing from the item layout.
            val basicState = ViewFinder.findChildView(R.id.iv_basic_state, itemView) as AppCompatImageView?
                ?: throw NullPointerException(StringDecoder.decode("", "") + itemView.resources.getResourceName(R.id.iv_basic_state))
            val proState = ViewFinder.findChildView(R.id.iv_pro_state, itemView) as AppCompatImageView?
                ?: throw NullPointerException(StringDecoder.decode("", "") + itemView.resources.getResourceName(R.id.iv_pro_state))
            val ivRightIcon = ViewFinder.findChildView(R.id.iv_right_icon, itemView) as AppCompatImageView?
                ?: throw NullPointerException(StringDecoder.decode("", "") + itemView.resources.getResourceName(R.id.iv_right_icon))
            val tvRight = ViewFinder.findChildView(R.id.tv_right, itemView) as AppCompatTextView?
                ?: throw NullPointerException(StringDecoder.decode("", "") + itemView.resources.getResourceName(R.id.tv_right))
            val itemViewRoot = itemView as ConstraintLayout
            binding = RightItemBinding(itemViewRoot, basicState, proState, ivRightIcon, tvRight)
            // The state columns take the widths of the table's title cells.
            val layoutParams = proState.layoutParams as ViewGroup.LayoutParams
            // The width is taken when the holder is created; before the title has been laid out,
            // View.width is 0.
            layoutParams.width = this@RightsTableView.binding.proTitle.width
            proState.layoutParams = layoutParams
            val layoutParams2 = basicState.layoutParams as ViewGroup.LayoutParams
            layoutParams2.width = this@RightsTableView.binding.basicTitle.width
            basicState.layoutParams = layoutParams2
            // Only the pro state icon is tinted, and the basic state icon keeps its own colours.
            if (this@RightsTableView.tintEnabled) {
                ivRightIcon.imageTintList = context.getColorStateList(R.color.primary_color_gray_blue)
                tvRight.setTextColor(context.getColor(R.color.l3_auxiliary))
                proState.imageTintList = context.getColorStateList(R.color.white)
            }
            // A transparent highlight stops tapped links from flashing a selection colour, and
            // LinkMovementMethod makes link spans in the text clickable.
            tvRight.highlightColor = 0
            tvRight.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_rights_table, this)
        val rvRights = ViewFinder.findChildView(R.id.rv_rights, this) as RecyclerView?
            ?: throw NullPointerException(StringDecoder.decode("", "") + resources.getResourceName(R.id.rv_rights))
        val tvBasicTitle = ViewFinder.findChildView(R.id.tv_basic_title, this) as AppCompatTextView?
            ?: throw NullPointerException(StringDecoder.decode("", "") + resources.getResourceName(R.id.tv_basic_title))
        val proTitle = ViewFinder.findChildView(R.id.tv_pro_title, this) as MaterialButton?
            ?: throw NullPointerException(StringDecoder.decode("", "") + resources.getResourceName(R.id.tv_pro_title))
        val tvRights = ViewFinder.findChildView(R.id.tv_rights, this) as AppCompatTextView?
            ?: throw NullPointerException(StringDecoder.decode("", "") + resources.getResourceName(R.id.tv_rights))
        val vBox: View = ViewFinder.findChildView(R.id.v_box, this)
            ?: throw NullPointerException(StringDecoder.decode("", "") + resources.getResourceName(R.id.v_box))
        val vTableBg: View = ViewFinder.findChildView(R.id.v_table_bg, this)
            ?: throw NullPointerException(StringDecoder.decode("", "") + resources.getResourceName(R.id.v_table_bg))
        val vTitleBg: View = ViewFinder.findChildView(R.id.v_title_bg, this)
            ?: throw NullPointerException(StringDecoder.decode("", "") + resources.getResourceName(R.id.v_title_bg))
        // The binding must exist before the adapter and holders are created, since holders read
        // the title widths from it.
        binding = RightsTableBinding(this, rvRights, tvBasicTitle, proTitle, tvRights, vBox, vTableBg, vTitleBg)
        // The factory receives this view, so rows it creates can reach the binding and
        // tintEnabled.
        rightAdapter = LazyRecyclerAdapter(RightsAdapterFactory(this, 3))
        ViewUtils.observeLayout(this, RightsLayoutListener(this, 11))
        rvRights.layoutManager = LinearLayoutManager(context)
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, which
        // would fail construction of the whole table.
        vBox.background = RoundedDrawable(
            resources.getDimension(R.dimen.dp_14),
            resources.getDimension(R.dimen.dp_1_5),
            intArrayOf(
                Color.parseColor(StringDecoder.decode("", "")),
                Color.parseColor(StringDecoder.decode("", ""))
            ),
            intArrayOf(
                Color.parseColor(StringDecoder.decode("", "")),
                Color.parseColor(StringDecoder.decode("", ""))
            ),
            false,
            false
        )
        // This listener on the pro title button is registered last, after the binding and adapter
        // exist.
        proTitle.viewTreeObserver.addOnGlobalLayoutListener(ButtonLayoutListener(this))
    }
}
