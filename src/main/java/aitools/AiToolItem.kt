package aitools

import androidx.annotation.StringRes

/** One tool of the AI tools hub: its home tool type and sub type, title, and remote-config name and location. */
class AiToolItem(
    val type: Int,
    val sub: Int?,
    @StringRes val titleRes: Int,
    val name: String,
    val location: String,
) {
    /** Shown with the VIP badge; remote config may change it. */
    var isVip = false
}
