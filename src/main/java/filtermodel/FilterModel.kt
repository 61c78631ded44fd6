package filtermodel

import app.editor.GpuImageCmd
import member.MemberBar

/** What the filter strip works on: the filters, the choice, and the step that applies it. */
interface FilterController {
    val filters: List<FilterItem>
    val memberBar: MemberBar?

    /** Chooses [item] (null: no filter). */
    fun select(item: FilterItem?)

    /** The step that applies the chosen filter on top of the current adjustments. */
    fun filterProcessor(): GpuImageCmd

    /** Applies the chosen filter as a step of the edit history, then runs [done]. */
    fun apply(done: () -> Unit)

    fun closePanel()
}

/** A tab of the filter strip: the filters of one group. */
class FilterGroup(val groupId: Int)

/** One filter: [key] is the renderer's name of it. */
class FilterItem(val groupId: Int, val key: String, val titleRes: Int, val memberOnly: Boolean = false) {
    var selected = false
}
