/*
 * Handles a tap on a FAQ header chip. It marks only the tapped chip as selected and refreshes the
 * chip list. It then blocks scroll-driven selection and posts a jump to the matching FAQ section.
 */
package app.onboarding

import ai.photoeditor.retouch.enhance.photo.generator.ui.setting.faq.FAQActivity

import android.view.View

import app.adapter.ItemAdapter

import databinding.ActivityFaqBinding

import raldanor.MultiViewHolder

class ClickHandler(
  val kind: Int,
  val target: Any,
  val helper: Any,
  val extra: Any,
) : View.OnClickListener {
  override fun onClick(view: View) {
    // Only kind 0 has behaviour; any other kind ignores the click.
    when (kind) {
      0 -> {
        val activity = target as FAQActivity
        val headerHolder = helper as MultiViewHolder
        val moduleAdapter = extra as ItemAdapter

        // Finds the tapped header's title among the activity's list items. indexOf gives -1 if the
        // title is absent.
        val foundPosition: Int = activity.items.indexOf((headerHolder.item!! as FaqItem).title)
        for (headerItem in activity.headerItems) {
          headerItem.selected = (headerItem == headerHolder.item)
        }
        moduleAdapter.notifyItemRangeChanged(0, activity.headerItems.size, 0)

        // This is set before the jump is posted so that FaqScrollListener ignores the scroll
        // events caused by the jump. Otherwise it would re-select chips while the list moves.
        activity.clickLocked = true
        val binding = activity.binding as ActivityFaqBinding?
        binding!!.rvFaq.post(DelayedAction(activity, foundPosition, 0))
      }

    }
  }
}
