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

    /** The confirm label of panels with free uses: its text and the count of uses left. */
    class Binding(val confirmLabel: View, val confirmText: TextView, val confirmSaveLabel: TextView)

    val binding: Binding

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_bottom_panel_bottom_bar, this)
        close = findViewById(R.id.iv_close)
        save = findViewById(R.id.iv_save)
        title = findViewById(R.id.tv_title)
        loading = findViewById(R.id.pb_loading)
        binding = Binding(findViewById(R.id.ll_confirm), findViewById(R.id.tv_confirm), findViewById(R.id.tv_confirm_trial))
    }

    /** Hears the bar being shown. */
    interface BottomBarListener {
        fun onShown()
    }

    private var listener: BottomBarListener? = null

    fun setOnBottomBarListener(listener: BottomBarListener) {
        this.listener = listener
    }

    /** The free uses left on the confirm label; none (null) hides it. */
    fun setTrialNumber(num: Int?) {
        binding.confirmSaveLabel.text = num?.toString()
        binding.confirmLabel.visibility = if (num == null) GONE else VISIBLE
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
        listener?.onShown()
    }
}
