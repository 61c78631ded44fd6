/*
 * Holds one photo cell of the gallery grid. The secondary constructor inflates the cell from the
 * parent's context. bind records the MediaItem and has Glide load its uri into the image view,
 * center-cropped.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.gallery

import ai.photoeditor.retouch.enhance.photo.generator.databinding.ItemGalleryImageBinding
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import mediastore.MediaItem

/** A photo cell of the gallery grid. */
class GalleryItemViewHolder private constructor(val binding: ItemGalleryImageBinding) : RecyclerView.ViewHolder(binding.root) {
    constructor(parent: ViewGroup, viewType: Int) :
        this(ItemGalleryImageBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    /**
     * The MediaItem last passed to bind; null until bind first runs.
     */
    var item: MediaItem? = null

    fun bind(item: MediaItem) {
        this.item = item
        Glide.with(binding.imageView).load(item.uri).centerCrop().into(binding.imageView)
    }
}
