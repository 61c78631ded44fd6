package ai.photoeditor.retouch.enhance.photo.generator.ui.gallery

import android.view.ViewGroup
import b.StringDecoder
import app.template.bind
import r0.GalleryItemViewHolder

class GalleryViewHolderFactory(private val owner: GalleryScreen) : (ViewGroup) -> GalleryItemViewHolder {

    override fun invoke(parent: ViewGroup): GalleryItemViewHolder {
        val holder = GalleryItemViewHolder(parent, 0)
        holder.itemView.bind {
            owner.tracker.log(StringDecoder.decode("", ""))
            owner.loadImage(holder.item!!.uri, holder.binding.imageView)
        }
        return holder
    }

}
