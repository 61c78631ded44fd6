/*
 * On a style row click, selects the row's template in the fragment and appends a line to its
 * helper. The placeholder template appends a fixed decoded line; any other template appends the
 * path of the font whose createdTime equals the template id.
 */
package textpanel

import strings.StringDecoder

/**
 * 文字样式项点击动作 - 选中点击的模板并应用对应内容
 */
class StyleItemClickAction(
    private val adapter: TextTemplatesFragment,
    private val holder: StyleHolder
) : () -> Unit {
    public override fun invoke() {
        val itemCount = adapter.templates.size
        val position = holder.bindingAdapterPosition
        // bindingAdapterPosition is -1 while a row is detached or being removed, so it is
        // range-checked before indexing.
        if (position >= 0 && position < itemCount) {
            val item = adapter.templates[holder.bindingAdapterPosition]
            adapter.selectTemplate(item.id, true)
            val placeholderId = adapter.placeholder.id
            val itemId = item.id
            val helper = adapter.helper
            if (itemId == placeholderId) {
                helper.appendLine(StringDecoder.decode("", ""))
            } else {
                val fonts = adapter.fonts
                if (fonts != null) {
                    // Template ids are matched against font createdTime values; no match, no font
                    // list or a null path appends nothing.
                    val firstOrNull = fonts.firstOrNull { it.createdTime == itemId }
                    if (firstOrNull != null) {
                        val path = firstOrNull.path
                        if (path != null) {
                            helper.appendLine(path)
                        }
                    }
                }
            }
        }
    }
}
