package template

import aitools.TextHolder

/** The list's type and the tag it was opened with; [source] collects the source label of the list. */
class TemplateListParams(val type: Int, var tag: String?) {
    val source = TextHolder("")

    fun record(part: String) {
        source.add(part)
    }
}
