package widget

import android.content.Context
import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/** The slide bar's thumb: rounded on its left side. */
class GallerySlideBarOutline(context: Context) : ViewOutlineProvider() {
    private val radius = 20 * context.resources.displayMetrics.density

    override fun getOutline(view: View, outline: Outline) =
        outline.setRoundRect(0, 0, view.width + radius.toInt(), view.height, radius)
}
