package ai.photoeditor.retouch.enhance.photo.generator.ui.studio

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import databinding.LayoutStudioToolbarBinding

/** Studio's top bar: back, home, close and save; reports when it is shown or hidden. */
class StudioToolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    val binding: LayoutStudioToolbarBinding
    private var showChange: ((Boolean) -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_studio_toolbar, this)
        binding = LayoutStudioToolbarBinding(this, findViewById(R.id.iv_back), findViewById(R.id.tv_save),
            findViewById(R.id.iv_close), findViewById(R.id.iv_home))
    }

    /** [listener] hears true when the bar shows and false when it hides; it hears the current state at once. */
    fun setShowChange(listener: (Boolean) -> Unit) {
        showChange = listener
        listener(visibility == VISIBLE)
    }

    override fun setVisibility(visibility: Int) {
        val changed = visibility != this.visibility
        super.setVisibility(visibility)
        if (changed) showChange?.invoke(visibility == VISIBLE)
    }
}
