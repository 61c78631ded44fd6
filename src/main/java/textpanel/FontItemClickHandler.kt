package textpanel

import strings.StringDecoder

internal class FontItemClickHandler(
    private val fragment: TextFontsFragment
) : (FontItem) -> Unit {
    override fun invoke(item: FontItem) {
        fragment.selectFont(item.fileName, true)
        val desc = item.description ?: return
        fragment.layoutHelper.append(StringDecoder.decode("", "") + desc)
        fragment.layoutHelper.append(StringDecoder.decode("", ""))
    }
}
