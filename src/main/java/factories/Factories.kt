package factories

import logging.Logger

/** The analytics of the screen [kind] (4 = credits): events go to the log. */
class AnalyticsFactory(private val kind: Int) : () -> AnalyticsFactory.Events {
    class Events(private val kind: Int) {
        fun logEvent(name: String) = Logger.getInstance().log("event $kind $name")
    }

    override fun invoke() = Events(kind)
}

/** A tracked value of the screen [kind] (5 = credits: the member state). */
class PhotoSelectParams(private val kind: Int) : () -> PhotoSelectParams.Tracked {
    class Tracked(private val kind: Int) {
        var value = false

        fun track(name: String, extra: Any?) = Logger.getInstance().log("track $kind $name $value $extra")
    }

    override fun invoke() = Tracked(kind)
}

/** The rows of the rights table [kind] (3 = the 50 % offer's table). */
class RightsAdapterFactory(
    private val view: ai.photoeditor.retouch.enhance.photo.generator.ui.iap.RightsTableView,
    private val kind: Int
) : () -> recycler.LazyRecyclerAdapter.Delegate<rights.RightItem> {
    override fun invoke() = object : recycler.LazyRecyclerAdapter.Delegate<rights.RightItem> {
        override fun create(parent: android.view.ViewGroup) = view.RightViewHolder(parent)

        override fun bind(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, item: rights.RightItem) =
            (holder as ai.photoeditor.retouch.enhance.photo.generator.ui.iap.RightsTableView.RightViewHolder)
                .bind(holder.bindingAdapterPosition, item)
    }
}
