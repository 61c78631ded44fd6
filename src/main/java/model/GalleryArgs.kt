package model

import android.content.Intent
import android.net.Uri

/**
 * What a photo picker is asked for: the effect or template [key], the photos chosen so far ([items]),
 * how many photos it takes ([mode]), the caller's [extra] and the selection rules ([params]).
 * It travels as intent extras (see [GalleryArgsExtras]).
 */
class GalleryArgs(
    var key: String = "",
    items: List<Uri>? = emptyList(),
    var mode: Int = 0,
    var extra: Any? = null,
    var params: SelectParams? = null,
) {
    var items: List<Uri> = items ?: emptyList()

    val sourcePath get() = key
    val uris get() = items
    val imageCount get() = mode

    fun selectParams() = params
    fun params() = params
    fun findSession() = params

    fun readFrom(intent: Intent) {
        key = intent.getStringExtra(GalleryArgsExtras.KEY).orEmpty()
        @Suppress("DEPRECATION")
        items = intent.getParcelableArrayListExtra<Uri>(GalleryArgsExtras.ITEMS).orEmpty()
        mode = intent.getIntExtra(GalleryArgsExtras.MODE, 0)
        extra = intent.extras?.get(GalleryArgsExtras.EXTRA)
        params = if (intent.hasExtra(GalleryArgsExtras.SELECT_TYPE)) {
            SelectParams(intent.getIntExtra(GalleryArgsExtras.SELECT_TYPE, 0), intent.getStringExtra(GalleryArgsExtras.TITLE))
        } else {
            null
        }
    }
}

/** The picker's rules: which faces a photo must show ([selectType]: 0 any, 1 one person, 2 two people) and its title. */
class SelectParams(val selectType: Int, val title: String? = null) {
    val mode get() = selectType
}

object GalleryArgsExtras {
    const val KEY = "gallery_key"
    const val ITEMS = "gallery_items"
    const val MODE = "gallery_mode"
    const val EXTRA = "gallery_extra"
    const val SELECT_TYPE = "gallery_select_type"
    const val TITLE = "gallery_title"

    fun put(intent: Intent, args: GalleryArgs) {
        intent.putExtra(KEY, args.key)
        intent.putParcelableArrayListExtra(ITEMS, ArrayList(args.items))
        intent.putExtra(MODE, args.mode)
        when (val extra = args.extra) {
            is Int -> intent.putExtra(EXTRA, extra)
            is String -> intent.putExtra(EXTRA, extra)
        }
        args.params?.let {
            intent.putExtra(SELECT_TYPE, it.selectType)
            intent.putExtra(TITLE, it.title)
        }
    }
}
