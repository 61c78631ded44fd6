package ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

/** The bar under a tool's panel: close (discard), the tool's title, save (apply). */
class BottomPanelBottomBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val close: ImageView
    private val save: ImageView
    private val title: TextView
    private val loading: ProgressBar

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_bottom_panel_bottom_bar, this)
        close = findViewById(R.id.iv_close)
        save = findViewById(R.id.iv_save)
        title = findViewById(R.id.tv_title)
        loading = findViewById(R.id.pb_loading)
    }

    fun setTitle(resId: Int) = title.setText(resId)

    fun setOnCloseClickListener(listener: (View) -> Unit) = close.setOnClickListener(listener)

    fun setOnSaveClickListener(listener: (View) -> Unit) = save.setOnClickListener(listener)

    /** While loading, save shows a spinner and neither button takes taps. */
    fun setLoadingState(loading: Boolean) {
        this.loading.visibility = if (loading) VISIBLE else GONE
        save.visibility = if (loading) INVISIBLE else VISIBLE
        close.isEnabled = !loading
    }

    fun show() {
        visibility = VISIBLE
    }
}
