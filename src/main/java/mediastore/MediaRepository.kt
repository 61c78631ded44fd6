/*
 * Loads the device's images from MediaStore on the IO dispatcher and publishes them in a state
 * flow, which stays null until the first load finishes. Each row becomes a MediaItem whose content
 * uri is built from the row id, together with its bucket name and its add time, and the query
 * sorts the rows newest first.
 */
package mediastore

import android.content.ContentUris
import android.provider.MediaStore
import app.AppContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext

/** The device's photos, newest first, read from MediaStore. */
object MediaRepository {
    val mediaItems = MutableStateFlow<List<MediaItem>?>(null)

    suspend fun loadMedia() {
        // Each call replaces the whole list with a fresh query.
        mediaItems.value = withContext(Dispatchers.IO) { query() }
    }

    private fun query(): List<MediaItem> {
        val collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val projection = arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED,
        )
        val items = ArrayList<MediaItem>()
        // A null cursor leaves the list empty, so the flow then holds an empty list rather than
        // null.
        AppContext.app.contentResolver.query(
            collection, projection, null, null, "${MediaStore.Images.Media.DATE_ADDED} DESC"
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                // Column indexes follow the projection order, and a missing bucket name becomes an
                // empty string.
                items.add(
                    MediaItem(
                        ContentUris.withAppendedId(collection, cursor.getLong(0)),
                        cursor.getString(1) ?: "",
                        cursor.getLong(2),
                    )
                )
            }
        }
        return items
    }
}
