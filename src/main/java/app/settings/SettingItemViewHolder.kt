/*
 * Inflates the settings IAP row layout and builds its binding from the root card and three child
 * views found by id. Construction fails fast: a missing child throws a NullPointerException naming
 * the id's resource, and a root that isn't a CardView fails the cast. A click anywhere on the row
 * runs ShowToastAction, which reads this holder's binding and callbacks when it fires.
 */
package app.settings

import app.adapter.BindingViewHolder
import ai.photoeditor.retouch.enhance.photo.generator.R
import android.view.View as ProTagView
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import strings.StringDecoder
import binding.SettingItemBinding
import ad.select.dialog.AdTracker as SettingCallbacks
import settings.HeaderItem
import app.template.ClickBinder
import ad.select.dialog.ViewFinder

/**
 * The callbacks are public so ShowToastAction can log through them.
 */
class SettingItemViewHolder(parent: ViewGroup, val callbacks: SettingCallbacks) :
    BindingViewHolder<HeaderItem>(
        LayoutInflater.from(parent.context).inflate(
            R.layout.item_setting_iap,
            parent,
            false
        )
    ) {
    /**
     * Assigned once in init, before the click is bound, so ShowToastAction can always read it.
     */
    val binding: SettingItemBinding

    init {
        val root = itemView
        // a missing child view fails with the resource name of its id
        val appNameView = ViewFinder.findView(R.id.iv_app_name, root) as AppCompatImageView?
            ?: throw NullPointerException(
                StringDecoder.decode("", "") + root.resources.getResourceName(R.id.iv_app_name)
            )
        val proDescView = ViewFinder.findView(R.id.iv_pro_desc, root) as AppCompatTextView?
            ?: throw NullPointerException(
                StringDecoder.decode("", "") + root.resources.getResourceName(R.id.iv_pro_desc)
            )
        val proTagView = ViewFinder.findView(R.id.iv_pro_tag, root) as ProTagView?
            ?: throw NullPointerException(
                StringDecoder.decode("", "") + root.resources.getResourceName(R.id.iv_pro_tag)
            )
        binding = SettingItemBinding(
            root as CardView,
            appNameView,
            proDescView,
            proTagView,
            1
        )
        ClickBinder.bindClick(root, ShowToastAction(this))
    }
    override fun bind(callback: Int, item: Any) {
    }
}
