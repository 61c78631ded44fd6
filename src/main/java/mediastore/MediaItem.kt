package mediastore

import android.net.Uri

/** A photo of the device: its content uri, its album (bucket) and when it was added (seconds). */
data class MediaItem(val uri: Uri, val folder: String, val dateAdded: Long)
