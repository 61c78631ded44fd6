/*
 * Builds tag-row holders with view type 1 and gives each a ClickHandler that carries the activity,
 * the holder and the tag adapter.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.setting.faq

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.onboarding.ClickHandler
import app.adapter.ItemAdapter
import raldanor.MultiViewHolder

class TagViewHolderCreator(private val activity: FAQActivity,private val adapter: ItemAdapter):

    (
    ViewGroup
    )-> MultiViewHolder  {
    override fun invoke( group: ViewGroup): MultiViewHolder {
        val holder = MultiViewHolder(group, 1)
        // The listener is set once when a holder is created, not on each bind, so a recycled
        // holder keeps the same handler.
        holder.itemView.setOnClickListener(ClickHandler(0, activity, holder,adapter))
        return holder
    }
}
