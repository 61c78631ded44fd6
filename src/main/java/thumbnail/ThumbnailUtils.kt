package thumbnail

import android.graphics.RectF
import android.net.Uri

/** The part of a picture its thumbnail shows, relative to the picture ([bounds] 0..1). */
class ThumbnailRect(val uri: Uri, val bounds: RectF)

object ThumbnailUtils {
    /** A gallery thumbnail shows the whole picture. */
    fun rectFor(uri: Uri) = ThumbnailRect(uri, RectF(0f, 0f, 1f, 1f))
}
