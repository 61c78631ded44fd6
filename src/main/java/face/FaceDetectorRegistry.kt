package face

import faces.FaceDetector

/** The face detector the app's screens use (the one detector, faces.FaceDetector). */
object FaceDetectorRegistry {
    var detector: FaceDetector = FaceDetector
}
