/*
 * Setting row data: icon, title resource, click action and an optional label, null until set.
 */
package app.settings

class SettingItem(
    val iconRes: Int,
    val titleRes: Int,
    val onClick: () -> Unit
) {
    @JvmField
    var label: String? = null
}
