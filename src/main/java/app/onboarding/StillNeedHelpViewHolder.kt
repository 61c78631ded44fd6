/*
 * Shows the fixed still-need-help row. bind sets nothing, so the inflated layout appears unchanged
 * for any item.
 */
package app.onboarding

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.view.LayoutInflater
import android.view.ViewGroup
import app.adapter.BindingViewHolder

class StillNeedHelpViewHolder(
  parent: ViewGroup,
) : BindingViewHolder<StillNeedHelpItem>(
  LayoutInflater.from(parent.context).inflate(R.layout.item_still_need_help, parent, false)
) {

  override fun bind(position: Int, item: Any) {
  }
}
