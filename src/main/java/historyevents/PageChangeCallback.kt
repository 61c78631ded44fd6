/*
 * On each page selection, the tab at that position becomes the view model's current tab and, if it
 * is not loaded yet, loads as a user request.
 */
package historyevents

import ai.photoeditor.retouch.enhance.photo.generator.ui.history.HistoryActivity
import ai.photoeditor.retouch.enhance.photo.generator.ui.history.model.HistoryViewModel
import androidx.viewpager2.widget.ViewPager2

/** Makes the page that the history screen's pager shows the current tab. */
class PageChangeCallback(private val activity: HistoryActivity) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        // Positions beyond items are ignored.
        val tab = activity.items.getOrNull(position) ?: return
        activity.viewModel.currentTab.value = tab
        if (!activity.viewModel.isTabLoaded(tab)) activity.viewModel.load(tab, HistoryViewModel.LoadReason.USER)
    }
}
