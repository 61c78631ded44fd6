/*
 * Feeds the history pager one HistoryPageFragment per entry of tabs, in list order. Each page is
 * built with the tab at its position and the same shared query.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.history

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import model.HistoryTab

/** The history screen's pages: one list of records per tab. */
class HistoryPagerAdapter(activity: FragmentActivity, private val query: String, private val tabs: List<HistoryTab>) :
    FragmentStateAdapter(activity) {
    override fun getItemCount() = tabs.size

    override fun createFragment(position: Int): Fragment = HistoryPageFragment.newInstance(tabs[position], query)
}
