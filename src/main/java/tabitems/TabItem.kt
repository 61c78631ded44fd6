package tabitems

import model.HistoryTab

/** A row of the history screen's tab bar. */
data class TabItem(val tab: HistoryTab, val title: String)
