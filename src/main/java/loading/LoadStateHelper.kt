package loading

import ai.photoeditor.retouch.enhance.photo.generator.widget.ErrorView
import android.view.View
import android.view.ViewGroup

/** The load state of a screen's [contentView]; [onReloadClick] loads it again. */
class LoadStateHelper(val contentView: View, val onReloadClick: () -> Unit) {
    private var errorView: ErrorView? = null

    /** Shows the loaded content. */
    fun showContent() {
        errorView?.visibility = View.GONE
        contentView.visibility = View.VISIBLE
    }

    /** Shows the load error in place of the content, with its retry button that calls [onReloadClick]. */
    fun showError() {
        contentView.visibility = View.GONE
        val view = errorView ?: ErrorView(contentView.context).also {
            it.setOnRetryClick(onReloadClick)
            (contentView.parent as ViewGroup).addView(it)
            errorView = it
        }
        view.visibility = View.VISIBLE
    }
}
