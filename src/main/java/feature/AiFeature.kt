package feature

/** The app's AI features. */
object AiFeature {
    enum class Type { FACE_RETAKE }
}
