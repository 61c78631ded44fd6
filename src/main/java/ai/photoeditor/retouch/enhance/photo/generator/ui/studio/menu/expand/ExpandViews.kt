package ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.expand

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import kotlinx.coroutines.CoroutineScope

/** The picture being expanded, fitted to the screen. */
class ExpandPreviewView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
    fun setBitmap(bitmap: Bitmap) = setImageBitmap(bitmap)
}

/** The Expand screen's control: tapping it runs the screen's action for its [key]. */
class ExpandControlView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    var key: String? = null
        private set

    fun bind(scope: CoroutineScope, key: String, listener: () -> Unit) {
        this.key = key
        setOnClickListener { listener() }
    }
}
