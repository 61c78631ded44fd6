/*
 * Debug screen for edit suggestions. Binding calls `finish` and sets the toolbar title. It holds a
 * lazily built recycler adapter and a view holder that draws one `EditSuggestItem` per row. The
 * holder inflates the row layout into its parent without attaching it, then binds four text views.
 */
package ai.photoeditor.retouch.enhance.photo.generator.debug

import adapter.BaseAdapter
import recycler.LazyRecyclerAdapter
import ai.photoeditor.retouch.enhance.photo.generator.R
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import databinding.ItemDebugAiEditSuggestBinding
import inflaters.LayoutInflaters
import shared.AdapterFactory
import strings.StringDecoder
import suggest.EditSuggestItem
import androidx.viewbinding.ViewBinding as ActivityBinding
import ad.select.dialog.ViewFinder

class DebugAiEditSuggestActivity : BaseDebugActivity<ActivityBinding>() {

    /**
     * The adapter is created with the activity when the field is initialised, and its factory is
     * given this activity and 0.
     */
    private val adapter = LazyRecyclerAdapter(AdapterFactory(this, 0))

    @SuppressLint("")
    override fun onBindContent(savedInstanceState: Bundle?) {
        finish()
        setTitle(StringDecoder.decode("", ""))
        contentBinding
    }

    /**
     * The holder is an inner class, so each row keeps a reference to the activity.
     */
    inner class SuggestViewHolder(
        parent: ViewGroup,
    ) : BaseAdapter<EditSuggestItem>(
        LayoutInflaters.from("", "", parent).inflate(R.layout.item_debug_ai_edit_suggest, parent, false),
    ) {

        /**
         * Looks up the four text views in order. `id` names the one being checked, so a missing
         * view's resource name ends up in the thrown exception.
         */
        private val binding: ItemDebugAiEditSuggestBinding = run {
            var id = R.id.tv_index
            val tvIndex = ViewFinder.findChildViewById<AppCompatTextView>(R.id.tv_index, itemView)
            if (tvIndex != null) {
                id = R.id.tv_promote_en_text
                val tvPromoteEnText = ViewFinder.findChildViewById<AppCompatTextView>(R.id.tv_promote_en_text, itemView)
                if (tvPromoteEnText != null) {
                    id = R.id.tv_promote_text
                    val tvPromoteText = ViewFinder.findChildViewById<AppCompatTextView>(R.id.tv_promote_text, itemView)
                    if (tvPromoteText != null) {
                        id = R.id.tv_show_text
                        val tvShowText = ViewFinder.findChildViewById<AppCompatTextView>(R.id.tv_show_text, itemView)
                        if (tvShowText != null) {
                            return@run ItemDebugAiEditSuggestBinding(
                                itemView as LinearLayout,
                                tvIndex,
                                tvPromoteEnText,
                                tvPromoteText,
                                tvShowText,
                            )
                        }
                    }
                }
            }
            val resourceName = itemView.resources.getResourceName(id)
            throw NullPointerException(StringDecoder.decode("", "") + resourceName)
        }

        /**
         * `position` is zero-based, so the first row's index reads "#1" followed by a decoded
         * separator and `indexText`. The promote and show texts each get a decoded prefix, while
         * `promoteEnText` is shown as it is.
         */
        override fun bind(
            position: Int,
            item: EditSuggestItem,
        ) {
            binding.tvIndex.text = "#" + (position + 1) + StringDecoder.decode("", "") + item.indexText
            binding.tvPromoteEnText.text = item.promoteEnText
            binding.tvPromoteText.text = StringDecoder.decode("", "") + item.promoteText
            binding.tvShowText.text = StringDecoder.decode("", "") + item.showText
        }
    }

}
