package face

import android.graphics.BitmapFactory
import android.graphics.Rect
import android.net.Uri
import app.AppContext
import faces.FaceDetector
import mediastore.MediaRepository

/** The faces found in the device's photos: each photo's uri with the bounds of one face in it. */
object FaceStore {
    suspend fun loadFaces(): List<Pair<Uri, Rect>> {
        MediaRepository.loadMedia()
        val resolver = AppContext.app.contentResolver
        return MediaRepository.mediaItems.value.orEmpty().flatMap { item ->
            val bitmap = runCatching { resolver.openInputStream(item.uri)?.use(BitmapFactory::decodeStream) }.getOrNull()
            bitmap?.let { FaceDetector.detectFaces(it) }.orEmpty().map { item.uri to it }
        }
    }
}
