package paging

import ai.photoeditor.retouch.enhance.photo.generator.ui.history.model.HistoryRecords

/** One tab's loaded records; status 0 = more to load, 2 = end, -1 = load error. */
data class ItemsState(val items: List<HistoryRecords.Record>, val status: Int, val offset: Int?)
