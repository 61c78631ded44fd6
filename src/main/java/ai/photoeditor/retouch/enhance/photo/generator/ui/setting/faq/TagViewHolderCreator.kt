package ai.photoeditor.retouch.enhance.photo.generator.ui.setting.faq

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.onboarding.ClickHandler
import app.adapter.ItemAdapter
import raldanor.MultiViewHolder

class TagViewHolderCreator(private val activity: FAQActivity,private val adapter: ItemAdapter):

    (
    group: ViewGroup
    )-> RecyclerView.ViewHolder  {
    override fun invoke( group: ViewGroup): RecyclerView.ViewHolder {
        val holder = MultiViewHolder(group, 1)
        holder.itemView.setOnClickListener(ClickHandler(0, activity, holder,adapter))
        return holder
    }
}
