package historyevents

import model.HistoryTab

/** Page names of the history tabs for analytics. */
object TrackingHelper {
    fun pageName(tab: HistoryTab): String = tab.name.lowercase()
}
