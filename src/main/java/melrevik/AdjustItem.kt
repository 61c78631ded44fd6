/*
 * Describes one adjustment tool entry, with mutable selection and dot-indicator state.
 */
package melrevik

data class AdjustItem(
    val titleRes: Int,
    val title: String,
    val iconRes: Int,
    val enabled: Boolean,
) {
    var selected = false
    var dotVisible = false
}
