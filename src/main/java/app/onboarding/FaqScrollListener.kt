/*
 * Keeps the header chips in step with manual scrolling of the FAQ list. On each scroll it finds
 * the nearest String item at or above the last visible row. It then selects only the chip whose
 * title matches that item and clears the rest.
 */
package app.onboarding

import ai.photoeditor.retouch.enhance.photo.generator.ui.setting.faq.FAQActivity

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import databinding.ActivityFaqBinding

class FaqScrollListener(
  val activity: FAQActivity,
) : RecyclerView.OnScrollListener() {
  override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
    // Returns early while a chip tap is driving the scroll, so the tapped chip stays selected
    // until the lock is cleared.
    if (activity.clickLocked) {
      return
    }

    val linearLayoutManager = (activity.binding as ActivityFaqBinding).rvFaq.layoutManager as LinearLayoutManager
    val lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition()

    var latestHeaderItem: String? = null
    // Walks backwards from the last visible row to the first String entry. For example, with items
    // [A, q1, q2, B, q3] and last visible row 2, the result is A. If nothing is visible the
    // position is -1, the sublist is empty and every chip ends up deselected.
    for (item in activity.items.subList(0, lastVisibleItemPosition + 1).reversed()) {
      if (item is String) {
        latestHeaderItem = item
        break
      }
    }

    // Records whether any flag actually changed, so the chip adapter is refreshed only when the
    // selection moves.
    var headerUpdated = false
    activity.headerItems.forEach { headerItem ->
      if (headerItem.title == latestHeaderItem) {
        if (!headerItem.selected) {
          headerItem.selected = true
          headerUpdated = true
        }
      } else {
        if (headerItem.selected) {
          headerItem.selected = false
          headerUpdated = true
        }
      }
    }

    if (headerUpdated) {
      activity.tagAdapter.notifyItemRangeChanged(0, activity.headerItems.size, 0)
    }
  }
}
