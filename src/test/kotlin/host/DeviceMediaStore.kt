package host

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.provider.MediaStore
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The device's MediaStore for tests: photo rows in SQLite; each photo's bytes are what the resolver reads. */
class DeviceMediaStore : ContentProvider() {
    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        db = SQLiteDatabase.create(null)
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, bucket_display_name TEXT, date_added INTEGER)")
        return true
    }

    /** Adds a photo of album [bucket] with content [bytes]. */
    fun add(bucket: String, dateAdded: Long, bytes: ByteArray): Uri {
        val id = db.insert("images", null, ContentValues().apply {
            put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucket)
            put(MediaStore.Images.Media.DATE_ADDED, dateAdded)
        })
        val uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id.toString())
        shadowOf(context!!.contentResolver).registerInputStreamSupplier(uri) { bytes.inputStream() }
        return uri
    }

    /** The photos; the store keeps no thumbnails. */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sortOrder: String?): Cursor =
        if (uri.pathSegments.contains("thumbnails")) MatrixCursor(projection)
        else db.query("images", projection, selection, args, null, null, sortOrder)

    override fun getType(uri: Uri): String = "image/jpeg"
    /** What the app saved to the gallery: each new item's bytes. */
    val saved = mutableMapOf<Uri, java.io.ByteArrayOutputStream>()

    /** A new gallery item (a saved video or picture); the app writes its bytes through the resolver. */
    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val item = Uri.withAppendedPath(uri, (1000 + saved.size).toString())
        val bytes = java.io.ByteArrayOutputStream().also { saved[item] = it }
        shadowOf(context!!.contentResolver).registerOutputStream(item, bytes)
        return item
    }
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

    companion object {
        fun install(): DeviceMediaStore = Robolectric.setupContentProvider(DeviceMediaStore::class.java, MediaStore.AUTHORITY)
    }
}
