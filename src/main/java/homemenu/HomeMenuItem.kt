package homemenu

import androidx.annotation.DrawableRes
import androidx.annotation.RawRes
import androidx.annotation.StringRes
import toolid.HomeToolId

/** One tool of the home menu: its id, icon, title, analytics key and optional animation. */
class HomeMenuItem(
    val id: HomeToolId,
    @DrawableRes val drawable: Int,
    @StringRes val string: Int,
    val key: String,
    @RawRes val raw: Int?,
) {
    /** A tool without a sub-tool, given by its type alone. */
    constructor(type: Int, drawable: Int, string: Int, key: String, raw: Int?) :
        this(HomeToolId(type, null), drawable, string, key, raw)

    var isNew = false
    var isHot = false
    var isFeatured = false
}
