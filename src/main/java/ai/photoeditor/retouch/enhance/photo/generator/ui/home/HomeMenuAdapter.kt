/*
 * Binds the home menu's rows for a LazyRecyclerAdapter. create inflates a row. bind fills the
 * icon, the optional Lottie animation, the title and the badge from the HomeMenuItem, and sends a
 * tap to onClick with the tool's id.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.home

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import homemenu.HomeMenuItem
import recycler.LazyRecyclerAdapter
import toolid.HomeToolId

/** The rows of the home menu: a tool's icon (or animation), title and badge; a click opens it. */
class HomeMenuAdapter(private val onClick: (HomeToolId) -> Unit) : LazyRecyclerAdapter.Delegate<HomeMenuItem> {

    override fun create(parent: ViewGroup): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_home_menu, parent, false),
        ) {}

    override fun bind(holder: RecyclerView.ViewHolder, item: HomeMenuItem) {
        val view = holder.itemView
        view.findViewById<ImageView>(R.id.iv_icon).setImageResource(item.drawable)
        val animation = view.findViewById<LottieAnimationView>(R.id.lav_icon)
        // The static icon is set in every case. The animation view is shown only for items with a
        // raw animation and hidden otherwise, so a recycled row does not keep the previous item's
        // animation.
        if (item.raw != null) {
            animation.setAnimation(item.raw)
            animation.visibility = View.VISIBLE
        } else {
            animation.visibility = View.GONE
        }
        view.findViewById<TextView>(R.id.tv_title).setText(item.string)
        val badge = view.findViewById<TextView>(R.id.tv_badge)
        // One badge serves both flags: it shows when either flag is set, and the new label wins
        // when both are.
        badge.visibility = if (item.isNew || item.isHot) View.VISIBLE else View.GONE
        badge.setText(if (item.isNew) R.string.home_new else R.string.home_hot)
        view.setOnClickListener { onClick(item.id) }
    }
}
