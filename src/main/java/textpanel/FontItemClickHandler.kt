/*
 * Handles a tap on a font by selecting it by name with true. Only when the item has a description,
 * it also logs two events through the fragment's layout helper.
 */
package textpanel

import strings.StringDecoder

internal class FontItemClickHandler(
    private val fragment: TextFontsFragment
) : (FontItem) -> Unit {
    override fun invoke(item: FontItem) {
        fragment.selectFont(item.name, true)
        val desc = item.description ?: return
        fragment.layoutHelper.logEvent(StringDecoder.decode("", "") + desc)
        fragment.layoutHelper.logEvent(StringDecoder.decode("", ""))
    }
}
