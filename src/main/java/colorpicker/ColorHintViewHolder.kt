/*
 * Supplies the hint row registered alongside the color input bar. It is a fixed square image that
 * is built in code rather than inflated, shows one drawable, and carries no per-item data.
 */
package colorpicker

import ai.photoeditor.retouch.enhance.photo.generator.R
import app.adapter.BindingViewHolder
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView

class ColorHintViewHolder(parent: ViewGroup) : BindingViewHolder<ColorItem>(createView(parent)) {

    companion object {
        /**
         * Both width and height read the same 32dp dimension, so the item stays square, and 4dp of
         * padding on every side insets the drawable.
         */
        private fun createView(parent: ViewGroup): View {
            val imageView = AppCompatImageView(parent.context, null)
            imageView.layoutParams = ViewGroup.LayoutParams(
                parent.resources.getDimensionPixelSize(R.dimen.dp_32),
                parent.resources.getDimensionPixelSize(R.dimen.dp_32)
            )
            val padding = imageView.resources.getDimensionPixelSize(R.dimen.dp_4)
            imageView.setPadding(padding, padding, padding, padding)
            return imageView
        }
    }

    /**
     * The drawable is set once at creation, so every item bound to this holder shows the same
     * image.
     */
    init {
        (itemView as ImageView).setImageResource(R.drawable.bg_color_hint)
    }

    override fun bind(position: Int, item: Any) {
        item as ColorItem?
    }
}
