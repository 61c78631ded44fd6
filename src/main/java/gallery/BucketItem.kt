package gallery

import android.net.Uri

/** An album of the gallery: its name, its folder (null: all photos), its newest photo and size. */
data class BucketItem(val name: String, val folder: String?, val cover: Uri?, val count: Int)
