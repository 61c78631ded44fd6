/*
 * Shows one FAQ row whose answer opens and closes on tap. The open state is kept in the bound
 * TipItem's enabled flag, so it persists when rows are rebound. A tap flips the flag and animates
 * the change, while bind applies the stored state at once.
 */
package app.onboarding

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat
import app.adapter.BindingViewHolder
import ad.select.dialog.AdTracker
import app.ui.binding.FaqItemBinding

class FaqViewHolder(
  parent: ViewGroup,
  private val listener: AdTracker
) : BindingViewHolder<TipItem>(
  LayoutInflater.from(parent.context).inflate(R.layout.item_faq, parent, false)
) {

  companion object {
    const val ZERO_VALUE = 0
  }

  private val binding: FaqItemBinding = itemView.let { view ->
    // Every child view is required; a missing one fails with its resource name
    fun <T : View> requireView(id: Int): T = view.findViewById(id)
      ?: throw NullPointerException(strings.StringDecoder.decode("", "") + view.resources.getResourceName(id))
    FaqItemBinding(
      view as ConstraintLayout,
      requireView(R.id.iv_arrow),
      requireView(R.id.iv_icon),
      requireView(R.id.tv_answer),
      requireView(R.id.tv_question),
      requireView(R.id.v_divider)
    )
  }

  init {
    binding.root.setOnClickListener {
      // item must already be bound before any tap; the non-null assertion throws otherwise.
      val tip = item!!
      tip.enabled = !tip.enabled
      // true only chooses the animated arrow turn, while the divider and answer visibility change
      // at once either way.
      setExpanded(true)
    }
  }

  override fun bind(position: Int, item: Any) {
    item as TipItem
    binding.icon.setImageResource(item.secondaryId)
    binding.question.text = item.description

    // The label is parsed as HTML so its markup renders, and legacy mode separates block elements
    // with blank lines.
    binding.answer.text = HtmlCompat.fromHtml(
      item.label, HtmlCompat.FROM_HTML_MODE_LEGACY
    )

    // false snaps the arrow to the stored state, so a reused row never replays an animation.
    setExpanded(false)
  }

  /**
   * enabled false gives an arrow at 0 degrees with the divider and answer hidden, and true gives
   * 180 degrees with both shown.
   */
  fun setExpanded(expand: Boolean) {
    if (expand) {
      binding.arrow.animate()
        .rotation(if (!item!!.enabled) 0f else 180f)
        .setDuration(300)
        .start()
    } else {
      binding.arrow.rotation = if (!item!!.enabled) 0f else 180f
    }
    binding.divider.visibility = if (item!!.enabled) View.VISIBLE else View.GONE
    binding.answer.visibility = if (!item!!.enabled) View.GONE else View.VISIBLE
  }
}
