package ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.removebg.widgets

import ai.photoeditor.retouch.enhance.photo.generator.R
import android.content.Context
import android.util.AttributeSet
import android.view.View
import app.AppContext

/** The view of the cut-out editor's layers; the edit history reads the size of its corner handles. */
class RemoveBgStickerView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    companion object {
        /** The size of a layer's corner handle, in pixels. */
        val handleSize: Float get() = AppContext.context.resources.getDimension(R.dimen.dp_24)
    }
}
