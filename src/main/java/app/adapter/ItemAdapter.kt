/*
 * Adapts a list of arbitrary objects to RecyclerView holders through a ViewTypeRegistry filled by
 * the constructor block. Each item's Java class selects a view type, and that type picks the
 * builder that creates the holder. Binding stores the item in the holder and calls its bind
 * method, logging any exception. Window attach and detach events go straight to the holder's
 * hooks.
 */
package app.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import logging.Logger2

import strings.StringDecoder

@Suppress("UNCHECKED_CAST")
class ItemAdapter(block: ViewTypeRegistry.(ItemAdapter) -> Unit) : RecyclerView.Adapter<BindingViewHolder<*>>() {
    /**
     * The registry is private, so the constructor block is the only place where classes can be
     * registered, and it runs once before any items are set.
     */
    private val registry = ViewTypeRegistry().apply {
        block(this@ItemAdapter)
    }
    internal var items: MutableList<Any>? = null
    /**
     * Works on its own copy of the given list, so later edits to the caller's list do not reach
     * the adapter; null leaves the adapter empty, and a full refresh is requested.
     */
    fun setItems(items: List<Any>?) {
        this.items?.clear()
        this.items = items?.toMutableList()
        notifyDataSetChanged()
    }

    override fun getItemCount() = items?.size ?: 0

    /**
     * Throws for an item whose class was never registered, because the lookup uses the item's
     * exact runtime class.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items?.get(position) ?: throw NullPointerException(StringDecoder.decode("", ""))
        var viewType = registry.viewTypes[item.javaClass]
        if (viewType != null) {
            // a binding for the item's class adds an offset to its base view type
            val type = registry.bindings[item.javaClass]
            if (type != null) {
                viewType += (type.offsetResolver.invoke(item, position))
            }
        }
        return viewType ?: throw NullPointerException(
            StringDecoder.decode("", "") + item.javaClass + StringDecoder.decode("", "")
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder<*> {
        val viewHolder = registry.viewHolderBuilders[viewType](parent)
        return viewHolder
    }

    override fun onFailedToRecycleView(holder: BindingViewHolder<*>): Boolean {
        return false
    }
    override fun onViewAttachedToWindow(holder: BindingViewHolder<*>) {
        holder.onAttached()
    }

    override fun onViewDetachedFromWindow(holder: BindingViewHolder<*>) {
        holder.onDetached()


    }

    override fun onViewRecycled(holder: BindingViewHolder<*>) {
    }


    override fun onBindViewHolder(holder: BindingViewHolder<*>, position: Int) {
    }

    override fun onBindViewHolder(
        holder: BindingViewHolder<*>,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        super.onBindViewHolder(holder, position, payloads)
        val item = items?.get(position)
        if (item != null) {
            holder as BindingViewHolder<Any>
            holder.item = item
            // binding errors are logged instead of crashing the list
            runCatching {
                holder.bind(position, item)
            }.onFailure {
                Logger2.logException(StringDecoder.decode("", ""), it)
            }
        }


    }
}
