/*
 * Binds the AI tool rows for a LazyRecyclerAdapter. create inflates the row layout. bind sets the
 * title resource, shows the VIP mark only for VIP tools, and passes the whole item to onClick on a
 * tap.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.home.editmenu

import ai.photoeditor.retouch.enhance.photo.generator.R
import aitools.AiToolItem
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import recycler.LazyRecyclerAdapter

/** Rows of the AI tools hub: the tool's title and its VIP badge; a click hands the tool to [onClick]. */
class AIToolHomeAdapter(private val onClick: (AiToolItem) -> Unit) : LazyRecyclerAdapter.Delegate<AiToolItem> {

    override fun create(parent: ViewGroup): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_ai_tool, parent, false)) {}

    override fun bind(holder: RecyclerView.ViewHolder, item: AiToolItem) {
        holder.itemView.findViewById<TextView>(R.id.tv_title).setText(item.titleRes)
        // Set both ways, so a recycled row does not keep another tool's VIP mark.
        holder.itemView.findViewById<View>(R.id.tv_vip).visibility = if (item.isVip) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener { onClick(item) }
    }
}
