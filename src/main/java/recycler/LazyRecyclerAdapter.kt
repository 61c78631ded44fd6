package recycler

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** A list adapter whose item delegate is made when the list first needs it. */
class LazyRecyclerAdapter<T>(factory: () -> Delegate<T>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** Makes and fills the rows of one kind of item. */
    interface Delegate<T> {
        fun create(parent: ViewGroup): RecyclerView.ViewHolder
        fun bind(holder: RecyclerView.ViewHolder, item: T)
    }

    private val delegate by lazy(factory)
    var items: List<T> = emptyList()
        private set

    fun setItems(items: List<T>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = delegate.create(parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        delegate.bind(holder, items[position])
    }
}
