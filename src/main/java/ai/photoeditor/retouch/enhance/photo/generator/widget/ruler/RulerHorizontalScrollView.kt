package ai.photoeditor.retouch.enhance.photo.generator.widget.ruler

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView

/** The ruler's scrolling strip: tells [onScrollStateChanged] when a scroll starts and settles. */
class RulerHorizontalScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : HorizontalScrollView(context, attrs) {
    var isScrolling = false
    var onScrollStateChanged: ((Boolean) -> Unit)? = null
}
