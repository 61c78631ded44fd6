package viewholder

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import app.adapter.BindingViewHolder
import com.bumptech.glide.Glide
import face.DetectedFace

/** A face found in the user's photos, shown from its photo. */
class AltItemViewHolder(parent: ViewGroup) : BindingViewHolder<PrepareItem>(
    LayoutInflater.from(parent.context).inflate(R.layout.item_prepare_face, parent, false)
) {
    override fun bind(position: Int, item: Any) {
        val face = item as DetectedFace
        val image = itemView.findViewById<ImageView>(R.id.iv_face)
        Glide.with(image).load(face.uri).centerCrop().into(image)
        itemView.isSelected = face.selected
    }
}
