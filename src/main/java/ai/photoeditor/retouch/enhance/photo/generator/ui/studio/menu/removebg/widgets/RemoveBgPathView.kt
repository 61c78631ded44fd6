package ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.removebg.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import app.brush.StrokeData
import java.util.concurrent.CopyOnWriteArrayList

/** The cut-out editor's brush paths (draw restores the mask, erase clears it); [onPathsChanged] hears each new list. */
class RemoveBgPathView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    var pathList = CopyOnWriteArrayList<StrokeData>()
        private set
    var onPathsChanged: (() -> Unit)? = null

    fun setPathList(list: CopyOnWriteArrayList<StrokeData>) {
        pathList = list
        onPathsChanged?.invoke()
    }
}
