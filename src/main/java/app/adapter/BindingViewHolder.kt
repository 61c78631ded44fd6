/*
 * Base RecyclerView holder: ItemAdapter stores the current item here, calls bind with it, and
 * forwards window attach and detach events.
 */
package app.adapter

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract class BindingViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView){
    var item: T? = null
    val context: Context = itemView.context
    abstract fun bind(position: Int, item: Any)

    open fun onAttached() {}
    open fun onDetached() {}
}
