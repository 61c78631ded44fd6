package ai.photoeditor.retouch.enhance.photo.generator.ui.gallery

import android.graphics.Rect
import android.net.Uri
import app.graphics.BitmapUtils
import faces.FaceDetector
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The photo that the user picked, before the screen accepts it. */
class GalleryItemRecord(val uri: Uri) {
    /** The faces in the photo, as the app's face detector finds them (none when it cannot be read). */
    suspend operator fun invoke(): List<Rect> = withContext(Dispatchers.IO) {
        BitmapUtils.decodeUri(uri)?.let(FaceDetector::detectFaces).orEmpty()
    }
}
