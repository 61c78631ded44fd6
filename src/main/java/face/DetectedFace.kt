package face

import android.graphics.Rect
import android.net.Uri
import viewholder.PrepareItem

/** A face found in one of the user's photos. */
class DetectedFace : PrepareItem {
    var uri: Uri? = null
    var rect: Rect? = null
    override var selected = false
}
