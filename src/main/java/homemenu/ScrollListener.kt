package homemenu

import ai.photoeditor.retouch.enhance.photo.generator.ui.home.HomeMenuLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** Fits the menu's height to the page in view and tells when the second page is reached. */
class ScrollListener(private val layout: HomeMenuLayout) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE) return
        layout.snapToCurrentPage(isPaging = false)
        val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        if (manager.findFirstCompletelyVisibleItemPosition() >= 1) {
            layout.onSecondPageReached?.invoke()
        }
    }
}
