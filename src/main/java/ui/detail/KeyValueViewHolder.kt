/*
 * Inflates the detail item layout for a list row and looks up its key and value text views once,
 * when the holder is constructed. On each bind it casts the item to KeyValue and shows the key
 * followed by a colon, and the value.
 */
package ui.detail

import app.adapter.BindingViewHolder
import ai.photoeditor.retouch.enhance.photo.generator.R
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import strings.StringDecoder
import app.ui.binding.ItemLaunchLanguageBinding
import ad.select.dialog.ViewFinder

class KeyValueViewHolder(group: ViewGroup) :
    BindingViewHolder<KeyValue>(
        LayoutInflater.from(group.context).inflate(R.layout.item_http_detail_item, group, false)
    ) {

    /**
     * Resolved in the constructor, so a layout that lacks either text view fails when the holder
     * is created rather than when the first row is bound.
     */
    private val binding = bindViews(itemView)

    // Throws with the resource name of the first child view that is missing.
    private fun bindViews(view: View): ItemLaunchLanguageBinding {
        // Each lookup first moves id to the view it is about to search for, so on a null result id
        // still names that view.
        var id = R.id.tv_key
        val tvKey = ViewFinder.findChildViewById(R.id.tv_key, view) as AppCompatTextView?
        if (tvKey != null) {
            id = R.id.tv_value
            val tvValue = ViewFinder.findChildViewById(R.id.tv_value, view) as AppCompatTextView?
            if (tvValue != null) {
                return ItemLaunchLanguageBinding(view as LinearLayout, tvKey, tvValue, 1)
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException(StringDecoder.decode("", "") + resourceName)
    }

    override fun bind(position: Int, item: Any) {
        // Throws ClassCastException if the adapter passes anything other than a KeyValue.
        item as KeyValue
        (binding.tvKey as AppCompatTextView).text = "${item.key}:"
        (binding.tvValue as AppCompatTextView).text = item.value
    }
}
