package textpanel

/** Where a font, template or its files stand: not on the device, coming, on the device, failed. */
enum class DownloadState { NONE, DOWNLOADING, DOWNLOADED, DONE, FAILED }

/** A font of the font list: the file [fileName] in the fonts folder (none = the default font). */
class FontItem(val fileName: String?, val description: String?, val requiresPurchase: Boolean, val name: String, val type: Int) {
    var state = DownloadState.NONE
    var loaded = false

    fun updateState(state: DownloadState) { this.state = state }
}

/** A group of the font list (its tab), and one page of fonts. */
class FontCategory(val type: Int) { var isSelected = false }

class TemplateResult(val index: Int, val items: List<FontItem>)

object FontCategories {
    val list = listOf(FontCategory(0), FontCategory(1))
}

/** Fires when fonts came onto the device, so the list marks them. */
object FontFlows {
    val instance = this
    val fonts = kotlinx.coroutines.flow.MutableStateFlow(0)
}
