/*
 * Builds gallery item view holders, and on each click logs an event through the owner's tracker
 * and loads the bound item's URI into the holder's image view.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.gallery

import android.view.ViewGroup
import strings.StringDecoder
import app.template.bind

class GalleryViewHolderFactory(private val owner: GalleryFragment) : (ViewGroup) -> GalleryItemViewHolder {

    override fun invoke(parent: ViewGroup): GalleryItemViewHolder {
        val holder = GalleryItemViewHolder(parent, 0)
        holder.itemView.bind {
            owner.tracker.log(StringDecoder.decode("", ""))
            // The holder's item must be bound before any click, or this throws.
            owner.loadImage(holder.item!!.uri, holder.binding.imageView)
        }
        return holder
    }

}
