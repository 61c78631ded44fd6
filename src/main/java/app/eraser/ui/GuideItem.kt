/*
 * Holds one guide entry, and GuideViewHolder's bind uses only resId, as the video.
 */
package app.eraser.ui

class GuideItem(
    val type: Int,
    val name: String,
    val resId: Int
)
