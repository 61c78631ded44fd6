package studio

import android.graphics.Bitmap
import android.net.Uri

/** A new picture in Studio: the bitmap, its saved copy, whether to keep it as a step and to reload. */
data class BitmapUpdate(val bitmap: Bitmap, val uri: Uri, val store: Boolean, val reload: Boolean)
