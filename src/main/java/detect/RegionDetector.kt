package detect

import android.graphics.Bitmap
import android.graphics.Rect
import faces.FaceDetector

/** A face found in a picture, in the picture's pixels. */
class DetectedRegion(val bounds: Rect)

/** The face regions of a picture, as the app's one face detector finds them. */
object RegionDetector {
    fun detect(bitmap: Bitmap): List<DetectedRegion> = FaceDetector.detectFaces(bitmap).map(::DetectedRegion)
}
