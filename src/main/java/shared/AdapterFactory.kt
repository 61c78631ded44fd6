package shared

import ai.photoeditor.retouch.enhance.photo.generator.debug.DebugAiEditSuggestActivity
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import recycler.LazyRecyclerAdapter
import suggest.EditSuggestItem

/** Makes the row delegate of a list; type 0 (the one in the tree): the suggestion rows of a DebugAiEditSuggestActivity. */
class AdapterFactory(private val target: Any, val type: Int) : () -> LazyRecyclerAdapter.Delegate<EditSuggestItem> {
    override fun invoke(): LazyRecyclerAdapter.Delegate<EditSuggestItem> = object : LazyRecyclerAdapter.Delegate<EditSuggestItem> {
        override fun create(parent: ViewGroup): RecyclerView.ViewHolder =
            (target as DebugAiEditSuggestActivity).SuggestViewHolder(parent)

        override fun bind(holder: RecyclerView.ViewHolder, item: EditSuggestItem) =
            (holder as DebugAiEditSuggestActivity.SuggestViewHolder).bind(holder.bindingAdapterPosition, item)
    }
}
