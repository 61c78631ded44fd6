package app.settings

class SettingItem(
    val titleRes: Int,
    val iconRes: Int,
    val onClick: () -> Unit
) {
    @JvmField
    var label: String? = null
}
